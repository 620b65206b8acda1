/*
 * Drives three small screens through Robolectric against the test server from AppTestBase: the
 * memory notebook with its three tabs and its textbook chooser, the feedback form, and the about
 * and coming-soon screens. Tests write the login id and the chosen book into shared preferences
 * before opening a screen, and the notebook's title then shows the stored book name. The helpers
 * tabList, rowTitle and clickRow share one rule: each pull-to-refresh list holds one position
 * before its entries, so entry n sits at adapter position n+1.
 */
package com.cyviro.honeybee.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19 (memory notebook), 22 (feedback) and 23 (about, coming soon). */
public class SmallScreensTest extends AppTestBase {

    /**
     * Reads the text of the TextView with that id; a view of another type fails the cast.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The tab's list once its page is shown (the pager adds a page only when it becomes current). */
    private static ListView tabList(Fragment f, int id, int rows) {
        // The count must equal rows plus the leading position, so one remembered entry means a
        // count of 2; the getView() check comes first so the lookup never runs on a page that has
        // no view yet.
        waitFor(() -> f.getView() != null && ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView().getCount() == rows + 1);
        return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
    }

    private static String rowTitle(ListView lv, int row) {
        // Entry row is read from adapter position row+1 as a JSONObject; optString gives an empty
        // string when entry_title is absent.
        return ((JSONObject) lv.getAdapter().getItem(row + 1)).optString("entry_title");
    }

    private static Intent clickRow(Activity a, ListView lv, int row) {
        // The click uses position row+1 and a view built by the adapter, so the item-click
        // listener sees the position a real tap on that entry gives; the intent the click started
        // is returned.
        lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, row + 1);
        return nextStarted(a);
    }

    @Test
    public void memoryNotebookCountsItsTabsListsTheirEntriesAndFollowsTheChosenTextbook() {
        // The server's account id goes into loginid and reappears as the id in the detail link
        // asserted below.
        String uid = server.addUser("13900000801", "secret");
        SharedPreferencesUtil.init().commitString("loginid", uid);
        SharedPreferencesUtil.init().commitString("setbookkey", "1");
        SharedPreferencesUtil.init().commitString("setbookvalue", "人体解剖学");
        MemoryList notebook = open(new Intent(RuntimeEnvironment.getApplication(), MemoryList.class));
        waitFor(() -> text(notebook, R.id.memory_list_toptv1).equals("已记住(1)"));
        // For book 1 the server holds one remembered entry, two not remembered and one collected,
        // and the three labels show those counts.
        assertEquals("未记住(2)|收藏(1)|人体解剖学", text(notebook, R.id.memory_list_toptv2) + "|"
                + text(notebook, R.id.memory_list_toptv3) + "|" + text(notebook, R.id.memory_tv_title));
        ListView remembered = tabList(notebook.fragment1, R.id.fragment_memory_tab1, 1);
        assertEquals("解剖学姿势", rowTitle(remembered, 0));
        // The detail link carries the entry, the user, the book and the chapter.
        assertEquals("cg://app.example/page/citiao?itemid=1&id=" + uid + "&book_id=1&chapter_id=1",
                clickRow(notebook, remembered, 0).getStringExtra("param"));
        // Tapping the second label shows the second page, whose list holds two entries.
        notebook.findViewById(R.id.memory_list_toptv2).performClick();
        assertEquals("矢状面", rowTitle(tabList(notebook.fragment2, R.id.fragment_memory_tab2, 2), 0));
        // the third tab has a page of its own: the collected entries
        notebook.findViewById(R.id.memory_list_toptv3).performClick();
        // The pager index is zero-based, so the third tab is item 2.
        assertEquals(2, ((ViewPager) notebook.findViewById(R.id.memory_list_viewpager)).getCurrentItem());
        assertEquals("滑膜关节", rowTitle(tabList(notebook.fragment3, R.id.fragment_memory_tab3, 1), 0));

        // the right button chooses the textbook; the notebook then counts that book's entries
        notebook.findViewById(R.id.memory_list_tvright).performClick();
        Intent choose = nextStarted(notebook);
        // The chooser is a CommonListActivity that pagetype 6 tells to list books.
        assertEquals(6, choose.getIntExtra("pagetype", -1));
        CommonListActivity books = open(choose);
        ListView lv = ((PullToRefreshListView) books.findViewById(R.id.publics_list_listview)).getRefreshableView();
        // More than two positions means at least two books after the leading one; position 2 is
        // the second book, the same one clickRow picks with row 1.
        waitFor(() -> lv.getCount() > 2);
        assertEquals("生理学", ((JSONObject) lv.getAdapter().getItem(2)).optString("book_name"));
        // Picking a book starts a new MemoryList, whose counts and title now follow that book.
        MemoryList chosen = open(clickRow(books, lv, 1));
        waitFor(() -> text(chosen, R.id.memory_list_toptv2).equals("未记住(1)"));
        assertEquals("已记住(0)|收藏(0)|生理学", text(chosen, R.id.memory_list_toptv1) + "|"
                + text(chosen, R.id.memory_list_toptv3) + "|" + text(chosen, R.id.memory_tv_title));
    }

    @Test
    public void feedbackNeedsTextAndIsSentToTheServer() {
        SharedPreferencesUtil.init().commitString("loginid", server.addUser("13900000802", "secret"));
        OpinionBackActivity feedback = open(new Intent(RuntimeEnvironment.getApplication(), OpinionBackActivity.class));
        assertEquals("意见反馈", text(feedback, R.id.opinion_title_tv));
        EditText et = feedback.findViewById(R.id.opinion_new_list_et);
        // Text of only spaces counts as empty: the form refuses it and shows the message dialog.
        et.setText("   ");
        feedback.findViewById(R.id.opinion_quanzi_tv).performClick();
        assertEquals("意见输入不能为空", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.account_user_dialog_no_content)).getText().toString());
        // Runs the queued main-thread work before the second attempt.
        shadowOf(Looper.getMainLooper()).idle();
        et.setText("希望增加夜间模式");
        feedback.findViewById(R.id.opinion_quanzi_tv).performClick();
        // A successful send closes the form; the toast and the advice stored on the server show
        // the request arrived.
        waitFor(feedback::isFinishing);
        assertEquals("意见反馈成功!", lastToast());
        assertTrue(server.advices().contains("希望增加夜间模式"));
    }

    @Test
    public void aboutShowsNameAndVersionAndComingSoonShowsItsTitle() {
        AboutInfoActivity about = open(new Intent(RuntimeEnvironment.getApplication(), AboutInfoActivity.class));
        // Title and app name with version are joined so one assertion checks both.
        assertEquals("关于我们|蜜蜂学习1.0", text(about, R.id.about_tow_title_tv) + "|" + text(about, R.id.about_my_tow_tv1));
        about.findViewById(R.id.about_tow_ll_return).performClick();
        assertTrue(about.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // The coming-soon screen takes its title from the title extra.
        ZhengZaiJianshe soon = open(new Intent(RuntimeEnvironment.getApplication(), ZhengZaiJianshe.class).putExtra("title", "敬请期待"));
        assertEquals("敬请期待", text(soon, R.id.wuye_title_tv));
        soon.findViewById(R.id.wuye_title_ll_return).performClick();
        assertTrue(soon.isFinishing());
    }
}
