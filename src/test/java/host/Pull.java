/*
 * For the job tests: a finger's pull up across a refresh layout, after scrolling its content to the end
 * (the gesture that loads the next page), and waits until the page has come.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public final class Pull {

    private Pull() {
    }

    public static void up(ViewGroup layout) throws InterruptedException {
        ViewGroup content = (ViewGroup) layout.getChildAt(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setSelection(((AbsListView) content).getCount() - 1);
        } else if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(((RecyclerView) content).getAdapter().getItemCount() - 1);
        } else {
            content.scrollTo(0, content.getChildAt(0).getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        HostRunner.drag(layout, true);
        //"正在加载…" shows until the page has come and been shown
        View footer = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        Replies.await(() -> footer.getVisibility() == View.GONE);
    }
}
