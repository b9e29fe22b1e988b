/*
 * For the job tests: logs a seeded user in through uUsers/usersLogin on the backend replacement server and
 * keeps the token and the user where the login screen keeps them (Constant and the "tokenDb" preferences).
 */
package host;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.za.xxza.bean.LoginBean;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.MD5;
import com.za.xxza.util.Retrofit.Util_Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public final class SignedIn {

    private SignedIn() {
    }

    public static LoginBean.DataBean as(String phone, String password) throws Exception {
        Replies.startServer();
        LoginBean login = ask(server().login("", phone, MD5.Encode(password)));
        Constant.token = login.getData().getToken();
        Constant.loginUser = login.getData().getLoginUser();
        Constant.USERPOINT = login.getData().getUserPoint();
        RuntimeEnvironment.getApplication().getSharedPreferences("tokenDb", Context.MODE_PRIVATE).edit()
                .putString("token", Constant.token).commit();
        return login.getData();
    }

    /**
     * the main screen, as the login screen opens it, once its home tab has its data (a reply still on its way
     * when the test ends would come in during the next one)
     */
    public static Activity_ZAGround mainScreen() throws InterruptedException {
        return mainScreenController().get();
    }

    /** the main screen as above, with its controller, for a test that then leaves it */
    public static ActivityController<Activity_ZAGround> mainScreenController() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ZAGround.class).putExtra("xxpx", "1");
        ActivityController<Activity_ZAGround> ground = Robolectric.buildActivity(Activity_ZAGround.class, intent).setup();
        Replies.await(() -> !Replies.busy());
        return ground;
    }

    /** the first fragment of that type on the main screen (a tab, or a page of the home tab), or null */
    public static <T extends Fragment> T fragment(Activity_ZAGround ground, Class<T> type) {
        //the tabs first, then the fragments they hold (the home tab's pages), level by level
        List<Fragment> level = ground.getSupportFragmentManager().getFragments();
        while (!level.isEmpty()) {
            List<Fragment> next = new ArrayList<>();
            for (Fragment fragment : level) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
                if (fragment.isAdded()) {
                    next.addAll(fragment.getChildFragmentManager().getFragments());
                }
            }
            level = next;
        }
        return null;
    }

    /** the app's requests, for a test to ask the server what it stored */
    public static Http_Request server() {
        return Util_Retrofit.getInstance().createRequest(Http_Request.class);
    }

    /** the reply's body, waited for */
    public static <T> T ask(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
