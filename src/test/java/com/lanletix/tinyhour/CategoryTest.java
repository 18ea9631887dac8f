/*
 * Tests the whole category life cycle through the post screens: add, pick, rename, delete into the
 * recycle bin and restore. Each change is made through an activity's UI and then checked on the
 * server through names, which lists the category names of one type. Type 1 holds live categories
 * and type 4 deleted ones, as the checks after delete and restore show. The picked entity is
 * reused in the edit intent, so the later steps act on the category the add created.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.ui.post.ActionCategoryActivity;
import com.lanletix.tinyhour.ui.post.CategoryActivity;
import com.lanletix.tinyhour.ui.post.RecycleStationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestBase {

    /**
     * Asks the server directly for the user's categories of one type and joins their names, each
     * followed by '|'. A JSON null data field gives an empty string, and one category named X
     * gives "X|".
     */
    private String names(JsonObject me, String type) {
        JsonObject reply = server.dispatch("feed/listcategory", params("uid", me.get("id").getAsString(), "type", type));
        StringBuilder sb = new StringBuilder();
        if (!reply.get("data").isJsonNull()) {
            for (com.google.gson.JsonElement e : reply.getAsJsonArray("data")) {
                sb.append(e.getAsJsonObject().get("name").getAsString()).append('|');
            }
        }
        return sb.toString();
    }

    /**
     * Finds a list position by row text. It reads bound children, so layout must have run first.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void addRenameDeleteAndRestoreACategory() throws Exception {
        final JsonObject me = registerAccount("13000000001", "secret1", "分类者");
        logIn(me);

        // key_category_type 1 with the add action code makes the screen create a new category.
        Intent add = new Intent().putExtra("key_category_type", 1).putExtra("key_common_integer", ActionCategoryActivity.ACTION_TYPE_ADD);
        final ActionCategoryActivity adding = Robolectric.buildActivity(ActionCategoryActivity.class, add).setup().get();
        type(adding, R.id.edit_modify_info_content, "美食");
        adding.findViewById(R.id.text_navigation_right).performClick();
        // The screen finishes after the add, and its result carries the new CategoryEntity.
        waitFor(adding::isFinishing);
        assertTrue(names(me, "1").contains("美食"));
        assertEquals("美食", ((CategoryEntity) shadowOf(adding).getResultIntent().getParcelableExtra("key_common_result")).getName());

        // Pick it in the category list, as the post form does.
        final CategoryActivity picker = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("key_common_integer", 4)).setup().get();
        // The picker's rows bind only after layout, so layout runs on every poll until the new
        // name shows.
        waitFor(() -> {
            layout(picker);
            return texts(picker.getWindow().getDecorView()).contains("美食");
        });
        ListView list = picker.findViewById(R.id.list_view_category);
        int row = rowOf(list, "美食");
        list.performItemClick(list.getChildAt(row), row, row);
        // Clicking a row returns that category as the picker's result, and the test then uses it
        // as the entity to edit.
        CategoryEntity picked = shadowOf(picker).getResultIntent().getParcelableExtra("key_common_result");
        assertEquals("美食", picked.getName());

        // The edit intent carries the picked entity in key_common_value, so the rename acts on
        // that category.
        Intent edit = new Intent().putExtra("key_category_type", 1).putExtra("key_common_integer", ActionCategoryActivity.ACTION_TYPE_EDIT)
                .putExtra("key_common_value", picked);
        final ActionCategoryActivity editing = Robolectric.buildActivity(ActionCategoryActivity.class, edit).setup().get();
        type(editing, R.id.edit_modify_info_content, "好吃的");
        editing.findViewById(R.id.text_navigation_right).performClick();
        waitFor(editing::isFinishing);
        assertTrue(names(me, "1").contains("好吃的"));

        // The same edit intent opens a second screen; its delete button asks for confirmation in a
        // dialog.
        final ActionCategoryActivity deleting = Robolectric.buildActivity(ActionCategoryActivity.class, edit).setup().get();
        click(deleting, R.id.button_category_del);
        // Confirming in the latest dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(deleting::isFinishing);
        assertFalse(names(me, "1").contains("好吃的"));
        // After the delete, the category leaves type 1 and is the only one under type 4.
        assertEquals("好吃的|", names(me, "4"));

        final RecycleStationActivity bin = Robolectric.buildActivity(RecycleStationActivity.class).setup().get();
        waitFor(() -> {
            layout(bin);
            return texts(bin.getWindow().getDecorView()).contains("好吃的");
        });
        ListView binList = bin.findViewById(R.id.list_view_category);
        // The bin holds one row, so position 0 is the renamed category, and confirming the dialog
        // restores it.
        binList.performItemClick(binList.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(bin::isFinishing);
        assertTrue(names(me, "1").contains("好吃的"));
        // The restore moves it back to type 1 and leaves type 4 empty.
        assertEquals("", names(me, "4"));
    }
}
