/*
 * Checks which action button a row of the course list gets for each course state, and where a
 * click on it goes. Each case builds a fresh adapter whose listener writes the name of the
 * callback it receives into the shared clicks buffer. It then binds one row from a JSON course and
 * clicks its button. The result packs the button text, whether it is enabled and the recorded
 * callback into one string.
 */
package com.talviria.xxza.zahbzayxy.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonBean.DataBean.CourseListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的课程列表：各课程状态的按钮与点击去向 */
@RunWith(RobolectricTestRunner.class)
public class CourseListAdapterTest {

    /**
     * Shared by every bindAndClick call; cleared right before each click so only that click's
     * callback is reported.
     */
    private final StringBuilder clicks = new StringBuilder();

    /** 绑定一行并点按钮，返回 "按钮文字 可点否 点击去向" */
    private String bindAndClick(String json) {
        // The Gson fromJson call below parses leniently, which lets the cases use unquoted keys
        // and single-quoted strings.
        CourseListAdapter adapter = new CourseListAdapter(R.layout.item_list_course);
        adapter.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
            public void onCourseCommentClick(CourseListBean item, Context context) {
                clicks.append("comment");
            }

            public void onCourseSelectClick(CourseListBean item, Context context) {
                clicks.append("select");
            }

            public void onCourseStudyClick(CourseListBean item, Context context) {
                clicks.append("study");
            }

            public void onCoursePayClick(CourseListBean item, Context context) {
                clicks.append("pay");
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_list_course, new FrameLayout(context), false));
        adapter.convert(holder, new Gson().fromJson(json, CourseListBean.class));
        TextView button = holder.getView(R.id.tv_button);
        clicks.setLength(0);
        button.performClick();
        // An empty last part means no listener callback ran for the click.
        return button.getText() + " " + button.isEnabled() + " " + clicks;
    }

    @Test
    public void eachCourseStateGetsItsButton() {
        // A stopped course shows a disabled button even though it is paid with time left.
        assertEquals("已停学 false ", bindAndClick("{stopStatus:1,isPay:1,remainingTime:30}"));
        assertEquals("去选课 true select", bindAndClick("{isPay:0,isExists:0}"));
        // An unpaid course that already has an order number and amount goes to payment instead of
        // selection.
        assertEquals("去支付 true pay", bindAndClick("{isPay:0,isExists:0,orderNumber:'XX1',payMoney:'1'}"));
        assertEquals("去选课 true select", bindAndClick("{isPay:1,isExists:2}"));
        // With no remaining time a paid course is shown as expired and disabled; three units left
        // allow studying.
        assertEquals("已过期 false ", bindAndClick("{isPay:1,isExists:0,remainingTime:0}"));
        assertEquals("开始学习 true study", bindAndClick("{isPay:1,isExists:0,remainingTime:3}"));
        // 等待机构付款：按钮可点，只提示
        assertEquals("去选课 true ", bindAndClick("{isPay:0,isExists:1}"));
        assertEquals("请等待培训机构完成付款后重试", ShadowToast.getTextOfLatestToast());
    }
}
