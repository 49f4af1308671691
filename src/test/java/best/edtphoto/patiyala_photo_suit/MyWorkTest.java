/*
 * Tests Best_photo_MyWorkActivity and Best_Photo_ShareDeleteActivity on PNGs written into
 * folder_name under the first external media folder. save writes a solid 40x60 picture. row idles
 * the main looper so the RecyclerView has laid out before a view holder is looked up. answerYes
 * confirms the latest AlertDialog. The first test covers the list order and deleting several
 * selected pictures; the second covers opening, sharing and deleting one picture.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My work list and the share/delete screen, on PNGs saved where the editor saves them. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * JUnit creates one instance per test, so each test reads the application of its own run.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The device's primary storage, which getExternalMediaDirs() lists first.
        ShadowEnvironment.addExternalDir("storage");
    }

    private File save(String name, int color) throws IOException {
        // The path is built by joining strings; mkdirs may find the folder already made by an
        // earlier save.
        File dir = new File(app.getExternalMediaDirs()[0] + "/" + app.getString(R.string.folder_name));
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Best_photo_MyWorkActivity.MyWorkAdapter.ItemViewHolder row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list must show the asked position.
        return (Best_photo_MyWorkActivity.MyWorkAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstAndDeletesTheSelectedImages() throws IOException {
        // Files are written with increasing numbers, and the list is expected in reverse: 300,
        // 200, then 100.
        File oldest = save("Photo_100.png", Color.RED), middle = save("Photo_200.png", Color.GREEN), newest = save("Photo_300.png", Color.BLUE);
        Best_photo_MyWorkActivity work = Robolectric.buildActivity(Best_photo_MyWorkActivity.class).setup().get();
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath(), oldest.getPath()), work.filePaths);
        RecyclerView list = work.findViewById(R.id.myphotolist);
        View deleteAll = work.findViewById(R.id.deleteall);
        ImageView selectAll = work.findViewById(R.id.selectall);

        // Worked example: selecting row 0 shows the delete button, and select-all selects all
        // three rows and sets the ic_select_all icon. Tapping row 2, the oldest, unselects it, so
        // the confirmed delete removes only the newest and middle files.
        row(list, 0).selectionIcon.performClick();
        assertEquals(View.VISIBLE, deleteAll.getVisibility());
        selectAll.performClick();
        assertEquals(R.drawable.ic_select_all, shadowOf(selectAll.getDrawable()).getCreatedFromResId());
        row(list, 2).selectionIcon.performClick();
        deleteAll.performClick();
        answerYes();

        assertFalse(newest.exists() || middle.exists());
        assertTrue(oldest.exists());
        // Both the path list and the adapter drop the deleted entries.
        assertEquals(Arrays.asList(oldest.getPath()), work.filePaths);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tappedImageIsShownSharedAndDeletedAfterYes() throws IOException {
        File saved = save("Photo_1.png", Color.BLUE);
        Best_photo_MyWorkActivity work = Robolectric.buildActivity(Best_photo_MyWorkActivity.class).setup().get();
        // Tapping a thumbnail opens the viewer and finishes the list.
        row(work.findViewById(R.id.myphotolist), 0).thumbnail.performClick();
        Intent open = shadowOf(work).getNextStartedActivity();
        assertTrue(work.isFinishing());

        Best_Photo_ShareDeleteActivity viewer = Robolectric.buildActivity(Best_Photo_ShareDeleteActivity.class, open).setup().get();
        ImageView image = viewer.findViewById(R.id.Iv_Image);
        // (20, 30) is the centre of the 40x60 picture.
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(20, 30));

        viewer.findViewById(R.id.img_share).performClick();
        // The share is wrapped in a chooser; the inner intent carries the file's Uri under
        // EXTRA_STREAM.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.img_delete).performClick();
        answerYes();
        assertFalse(saved.exists());
        // Once the delete is confirmed, the viewer reopens the list and finishes itself.
        assertEquals(Best_photo_MyWorkActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
