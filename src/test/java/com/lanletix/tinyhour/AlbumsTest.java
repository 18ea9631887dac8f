/*
 * Robolectric tests that seed the test server with direct dispatch calls, log a user in on the
 * device, then open the user-info screens and check that they show the server's data and start the
 * expected next screen. Replies arrive asynchronously, so each wait polls with waitFor and lays
 * the window out on every poll, which binds the list rows before their text is read. The next
 * screen is taken from the shadow activity's queue, and a follow-on screen is built from that
 * intent to carry the path further.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.common.CommentManagerActivity;
import com.lanletix.tinyhour.ui.common.WebViewActivity;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;
import com.lanletix.tinyhour.ui.userinfo.CategoryFeedActivity;
import com.lanletix.tinyhour.ui.userinfo.FeedbackActivity;
import com.lanletix.tinyhour.ui.userinfo.MessageActivity;
import com.lanletix.tinyhour.ui.userinfo.MyGalleryActivity;
import com.lanletix.tinyhour.ui.userinfo.PrintPhotoActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest extends AppTestBase {

    @Test
    public void favouritesAndCommentMessagesListWhatTheServerKeeps() throws Exception {
        // Two accounts are registered and made friends; makeFriends sends a follow in both
        // directions.
        JsonObject me = registerAccount("13300000001", "secret1", "我");
        JsonObject friend = registerAccount("13300000002", "secret2", "阿评");
        makeFriends(me, friend);
        // The friend's feed is liked by me and my own feed gets a comment from the friend, which
        // gives one favourite and one comment message to list.
        JsonObject liked = postFeed(friend, "收藏的时光");
        server.dispatch("feed/thumbup", params("data[uid]", me.get("id").getAsString(), "data[sid]", liked.getAsJsonObject("feed").get("id").getAsString()));
        JsonObject mine = postFeed(me, "被评论的时光");
        server.dispatch("feed/comment", params("data[uid]", friend.get("id").getAsString(),
                "data[sid]", mine.getAsJsonObject("feed").get("id").getAsString(), "data[content]", "写得好"));
        logIn(me);
        // The comment badge is set before the message screen opens, so the later check can show
        // that opening the screen clears it.
        UserService.getInstance().setBadge(UserService.MSG_TYPE_COMMENT, true);

        final UserFavoriteActivity favourites = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        // Layout runs inside each poll because the RecyclerView binds rows only after measure and
        // layout.
        waitFor(() -> {
            layout(favourites);
            return texts(favourites.getWindow().getDecorView()).contains("收藏的时光");
        });
        RecyclerView list = favourites.findViewById(R.id.recycler_view_base_fragment);
        // The favourites list holds one row, so child 0 is the liked feed and clicking it opens
        // its detail screen.
        list.getChildAt(0).performClick();
        assertEquals(DetailFeedActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The badge is already clear right after setup, before any reply has been waited for.
        assertFalse(UserService.getInstance().getBadge(UserService.MSG_TYPE_COMMENT));
        waitFor(() -> {
            layout(messages);
            return texts(messages.getWindow().getDecorView()).contains("写得好");
        });
        ((RecyclerView) messages.findViewById(R.id.recycler_view_base_fragment)).getChildAt(0).performClick();
        Intent manager = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommentManagerActivity.class.getName(), manager.getComponent().getClassName());
        // The comment manager must receive the commented feed's id in key_common_integer; a
        // missing extra falls back to 0 and fails the check.
        assertEquals(mine.getAsJsonObject("feed").get("id").getAsInt(), manager.getIntExtra("key_common_integer", 0));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentOtherwise() throws Exception {
        logIn(registerAccount("13300000003", "secret1", "小钱"));
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.text_navigation_right).performClick();
        // An empty submission is refused with a toast, and nothing is sent yet.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edit_feedback_content, "希望增加夜间模式");
        feedback.findViewById(R.id.text_navigation_right).performClick();
        // Waiting for the screen to finish lets the request reach the server before its stored
        // feedback is read.
        waitFor(feedback::isFinishing);
        assertEquals("希望增加夜间模式", server.feedbacks.get(0));
    }

    @Test
    public void albumsOpenTheirFeedsThePrintPageAndTheBookShelf() throws Exception {
        JsonObject me = registerAccount("13300000004", "secret1", "小孙");
        // Creates a category of type 1; the two posts then use category values 1 and 0, and the
        // album screen must show the first and not the second.
        server.dispatch("feed/category", params("data[uid]", me.get("id").getAsString(), "data[name]", "旅行", "data[type]", "1"));
        server.dispatch("feed/postfeed", params("data[uid]", me.get("id").getAsString(), "data[words]", "在路上", "data[category]", "1", "data[openState]", "1"));
        server.dispatch("feed/postfeed", params("data[uid]", me.get("id").getAsString(), "data[words]", "在家里", "data[category]", "0", "data[openState]", "1"));
        // The group's name appears in the gallery once its data has loaded, which is what the wait
        // below looks for.
        server.dispatch("user/creategroup", params("data[uid]", me.get("id").getAsString(), "data[name]", "驴友群"));
        logIn(me);

        final MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class).setup().get();
        waitFor(() -> {
            layout(gallery);
            return texts(gallery.getWindow().getDecorView()).contains("驴友群");
        });
        ListView list = gallery.findViewById(R.id.list_view_category);
        String shown = texts(list);
        assertTrue(shown.contains("旅行"));
        assertTrue(shown.contains("时光书"));
        // Row positions are found by their text rather than assumed. Each index stays -1 if no row
        // matches.
        int travel = -1;
        int books = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String row = texts(list.getChildAt(i));
            travel = row.contains("旅行") ? i : travel;
            books = row.contains("时光书") ? i : books;
        }
        // performItemClick takes the view, position and id, and the row index is passed as both
        // position and id.
        list.performItemClick(list.getChildAt(travel), travel, travel);
        Intent album = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CategoryFeedActivity.class.getName(), album.getComponent().getClassName());

        final CategoryFeedActivity feeds = Robolectric.buildActivity(CategoryFeedActivity.class, album).setup().get();
        waitFor(() -> {
            layout(feeds);
            return texts(feeds.getWindow().getDecorView()).contains("在路上");
        });
        // The album lists only its own feeds, so the post filed under category 0 is absent.
        assertFalse(texts(feeds.getWindow().getDecorView()).contains("在家里"));
        feeds.findViewById(R.id.text_navigation_right).performClick();
        Intent print = shadowOf(feeds).getNextStartedActivity();
        PrintPhotoActivity printPage = Robolectric.buildActivity(PrintPhotoActivity.class, print).setup().get();
        printPage.findViewById(R.id.button_print).performClick();
        Intent web = shadowOf(printPage).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The print page's button opens a web view whose address holds the category-book path.
        assertTrue(web.getStringExtra("url").contains("/app/categorybook/"));

        list.performItemClick(list.getChildAt(books), books, books);
        // Unlike the category row, the book-shelf row's screen is waited for before it is taken
        // off the queue.
        waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent shelf = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shelf.getComponent().getClassName());
        // The shelf address is built from the logged-in user's id followed by .html.
        assertEquals("http://books.example/shelves/shelf" + me.get("id").getAsString() + ".html", shelf.getStringExtra("url"));
        // Building the web view from that intent checks that it sets up without throwing.
        Robolectric.buildActivity(WebViewActivity.class, shelf).setup();
    }
}
