/*
 * Drives the diary screens through the views of MainListActivity: the entry list with its search
 * and empty card, opening an entry on normal and large screens, renaming, the date and smile
 * dialogs, camera and gallery photos with their preview, and deleting an entry. Entries and photo
 * rows are stored first and the activity is then started, so the list loads them. Each test then
 * reads the stored Model and BDModel rows back to check what the app saved. Camera, gallery and
 * crop apps are replaced by resolve entries and by results fed back through the activity's shadow.
 */
package com.jalvadex.diary_for_boys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DiaryTest extends AppTest {
    /**
     * Midnight local time, so the date shown on screen and the date saved by the picker can be
     * compared exactly.
     */
    static final Date MARCH_5 = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();

    /** The empty-state card around flaufer (rows carry the id cv too). */
    View emptyCard() {
        // Relies on flaufer sitting exactly two levels inside the card, so a change to that layout
        // breaks this lookup.
        return (View) view(R.id.flaufer).getParent().getParent();
    }

    /** The colour at the middle of the shown picture, which tells the smile pictures apart. */
    static int colour(ImageView image) throws Exception {
        // Reads the same point as smileColour, so equal values mean the view shows that asset's
        // picture.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(32, 32);
    }

    int smileColour(String smile) throws Exception {
        // The smile code picks the asset by name, so smile "7" is compared against img7.png.
        return BitmapFactory.decodeStream(activity.getAssets().open("img" + smile + ".png")).getPixel(32, 32);
    }

    @Test
    public void listShowsEntriesNewestFirstWithShortTitleDateAndSmile() throws Exception {
        start();
        // With nothing stored, the empty card is shown.
        assertEquals(View.VISIBLE, emptyCard().getVisibility());

        entry("Первая", MARCH_5, "3");
        entry("Поход на рыбалку с папой и братом на озеро", MARCH_5, "7");
        // The list is loaded when the activity starts, so entries stored after the first start
        // appear only after starting again.
        start();
        assertEquals(View.GONE, emptyCard().getVisibility());
        View[] rows = rows((RecyclerView) view(R.id.main_recycler_view));
        assertEquals(2, rows.length);
        // Both entries share a date, so the one stored second comes first. The long title is cut
        // to its first 30 characters plus "...", while "Первая" (6 characters) is shown whole.
        assertEquals("Поход на рыбалку с папой и бра...", text(rows[0], R.id.title));
        assertEquals("Первая", text(rows[1], R.id.title));
        // The date is shown as full weekday, two-digit day, full month name and year.
        assertEquals("Tuesday, 05 March 2024", text(rows[1], R.id.date));
        assertEquals(smileColour("3"), colour((ImageView) rows[1].findViewById(R.id.smile_photo)));
        assertEquals(smileColour("7"), colour((ImageView) rows[0].findViewById(R.id.smile_photo)));
    }

    @Test
    public void searchKeepsTitlesHoldingTheTextIgnoringCase() {
        entry("Поход в лес", MARCH_5, "0");
        entry("Рыбалка", MARCH_5, "0");
        entry("ЛЕСНОЕ озеро", MARCH_5, "0");
        start();
        SearchView search = view(R.id.search_view);
        // Passing false filters while the text changes, without a submit. "лес" matches "Поход в
        // лес" and, ignoring case, "ЛЕСНОЕ озеро", but not "Рыбалка".
        search.setQuery("лес", false);
        View[] rows = rows((RecyclerView) view(R.id.main_recycler_view));
        assertEquals(2, rows.length);
        assertEquals("ЛЕСНОЕ озеро", text(rows[0], R.id.title));
        assertEquals("Поход в лес", text(rows[1], R.id.title));
        search.setQuery("снег", false);
        // A query that matches no title leaves the list with no rows.
        assertEquals(0, rows((RecyclerView) view(R.id.main_recycler_view)).length);
    }

    @Test
    public void addButtonAndEmptyCardEachMakeAnEntryAndOpenIt() {
        start();
        // The first click opens the new entry, so the activity is started again to get back to the
        // list for the second button.
        click(R.id.flaufer);
        start();
        click(R.id.butStart);
        List<Model> models = Model.listAll(Model.class);
        assertEquals(2, models.size());
        for (Model model : models) {
            assertEquals(activity.getString(R.string.kosn), model.title);
            assertEquals("0", model.smile);
            // Each new entry has mid equal to its own row id, the same rule that entry() in
            // AppTest follows.
            assertEquals(model.getId().intValue(), model.mid);
            // Dates are compared as yyyyMMdd, so the time of day of creation does not matter.
            assertEquals(DateFormat.format("yyyyMMdd", new Date()), DateFormat.format("yyyyMMdd", model.mdate));
        }
        assertTrue(shown(R.id.fragmentContainer) instanceof MainFragment);
        assertEquals(activity.getString(R.string.kosn), text(R.id.main_title));
    }

    @Test
    public void tappingARowOpensItsEntryAndTheBackArrowReturns() {
        entry("Рыбалка", MARCH_5, "0");
        openFirstEntry();
        assertTrue(shown(R.id.fragmentContainer) instanceof MainFragment);
        assertEquals("Рыбалка", text(R.id.main_title));
        Toolbar toolbar = view(R.id.toolbar);
        // The toolbar's back arrow is an ImageButton with no id, so every ImageButton child of the
        // toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheEntryOpensBesideTheList() {
        entry("Рыбалка", MARCH_5, "0");
        openFirstEntry();
        // With the large qualifier the list stays in the main container and the entry opens in the
        // detail container.
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
        assertTrue(shown(R.id.detail_fragment_container) instanceof MainFragment);
        // The title is read from the detail fragment's own view, because the text is checked
        // inside that pane.
        assertEquals("Рыбалка", text(shown(R.id.detail_fragment_container).getView(), R.id.main_title));
    }

    @Test
    public void titleCardRenamesTheEntry() {
        start();
        click(R.id.butStart);
        click(R.id.cv);
        AlertDialog prompt = (AlertDialog) dialog();
        EditText input = prompt.findViewById(R.id.input_text);
        // The rename prompt opens with an empty input field.
        assertEquals("", input.getText().toString());
        assertEquals("", Model.listAll(Model.class).get(0).title);
        input.setText("Мой день");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Мой день", Model.listAll(Model.class).get(0).title);
        // OK saves the new title and also updates the title on screen.
        assertEquals("Мой день", text(R.id.main_title));
    }

    DatePicker datePicker() {
        // The picker is found by the tag the app shows it under. Its DatePicker lives in the
        // dialog's own window, so it is searched for there with all().
        DatePickerFragment picker = (DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogDate");
        return all(picker.getDialog().getWindow().getDecorView(), DatePicker.class).get(0);
    }

    @Test
    public void datePickerOpensOnTheEntryDateAndSavesThePickedOne() throws Exception {
        entry("Рыбалка", MARCH_5, "3");
        openFirstEntry();
        click(R.id.buttonT11);
        DatePicker picker = datePicker();
        // The picker opens on the entry's stored date; months count from zero, so March is
        // Calendar.MARCH.
        assertEquals(2024, picker.getYear());
        assertEquals(Calendar.MARCH, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());
        // Dismissing without OK must leave the stored date unchanged.
        dialog().dismiss();

        click(R.id.date);
        // After OK the fragment builds midnight of 20 January 2025, so it must equal picked
        // exactly.
        datePicker().updateDate(2025, Calendar.JANUARY, 20);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Date picked = new GregorianCalendar(2025, Calendar.JANUARY, 20).getTime();
        assertEquals(picked, Model.listAll(Model.class).get(0).mdate);
        assertEquals("Monday, 20 January 2025", text(R.id.date));

        // A later save of the open entry, here of its smile, keeps the picked date.
        click(R.id.smile_photo);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(picked, Model.listAll(Model.class).get(0).mdate);
    }

    @Test
    public void smileDialogSavesTheChosenSmileAndShowsIt() throws Exception {
        entry("Рыбалка", MARCH_5, "3");
        openFirstEntry();
        click(R.id.buttonAddsmile);
        // The smile dialog offers 32 radio buttons inside radioGroup.
        assertEquals(32, all(dialog().findViewById(R.id.radioGroup), RadioButton.class).size());
        dialog().dismiss();

        // A cancelled choice is not saved by a later rename.
        click(R.id.buttonAddsmile);
        // radioBtn4 is chosen and then cancelled, so the smile stays "3" through the rename that
        // follows.
        dialog().findViewById(R.id.radioBtn4).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(R.id.cv);
        AlertDialog prompt = (AlertDialog) dialog();
        ((EditText) prompt.findViewById(R.id.input_text)).setText("Озеро");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Озеро", Model.listAll(Model.class).get(0).title);
        assertEquals("3", Model.listAll(Model.class).get(0).smile);

        click(R.id.smile_photo);
        AlertDialog smiles = (AlertDialog) dialog();
        // The dialog opens with the stored smile checked: smile "3" checks radioBtn3.
        assertTrue(((RadioButton) smiles.findViewById(R.id.radioBtn3)).isChecked());
        smiles.findViewById(R.id.radioBtn9).performClick();
        smiles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("9", Model.listAll(Model.class).get(0).smile);
        // The new smile is saved as "9" and the smile picture changes to img9.png.
        assertEquals(smileColour("9"), colour((ImageView) view(R.id.smile_photo)));
    }

    /** Makes an app on this device answer the intent. */
    void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.other";
        info.activityInfo.name = "com.example.other.Main";
        // The package manager now resolves the intent, so the app's check for a handling app
        // succeeds.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** A photo file, written as the camera app writes one. */
    File photo(String name) throws Exception {
        // Written to the app's external pictures folder under the name the app chose. The content
        // is copied from img1.png so that it decodes as an image.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Files.copy(activity.getAssets().open("img1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * The device's media store, which Android asks to scan the file:// output of a capture intent
     * from an app that targets SDK 23; it hands back the file's address (a real one gives a
     * content:// address of the same file).
     */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg is the file path to scan; the other methods are empty stubs that return null or
            // 0.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A photo of the entry, stored as the app stores one: mid equal to the row id. */
    BDModel photoRow(Model model, String name) {
        BDModel row = new BDModel(Integer.toString(model.mid), 0, name);
        // The first save gives the row its id, and the second save stores mid equal to that id.
        row.save();
        row.mid = row.getId().intValue();
        row.save();
        return row;
    }

    View[] cells() {
        // The photo grid is found inside the shown entry fragment's view, by the same id the entry
        // list uses.
        return rows((RecyclerView) shown(R.id.fragmentContainer).getView().findViewById(R.id.main_recycler_view));
    }

    @Test
    public void cameraPhotoIsCroppedSavedAndShownInTheGrid() throws Exception {
        Model model = entry("Рыбалка", MARCH_5, "0");
        openFirstEntry();
        handles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreOfTheDevice.class).create(media);
        click(R.id.buttonAdd);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Request codes here are 2 for the camera, 3 for the gallery and 4 for the crop.
        assertEquals(2, camera.requestCode);
        String name = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // The output file is named after the entry's mid plus a numeric part, for example
        // IMG_1_id_123.jpg.
        assertTrue(name, name.matches("IMG_" + model.mid + "_id_\\d+\\.jpg"));
        // The file is written before the result is delivered, as a camera app would do.
        photo(name);

        // Results arrive while the activity is paused, as they would while the camera app is in
        // front.
        controller.pause();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // A successful capture goes straight on to a crop request.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(4, crop.requestCode);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        controller.resume();
        idle();
        List<BDModel> rows = BDModel.listAll(BDModel.class);
        assertEquals(1, rows.size());
        // The photo row links to the entry through mcat, which holds the entry's mid as a string.
        assertEquals(Integer.toString(model.mid), rows.get(0).mcat);
        assertEquals(name, rows.get(0).mfotofile);
        View[] cells = cells();
        assertEquals(1, cells.length);
        assertNotNull(((ImageView) cells[0].findViewById(R.id.person_photo)).getDrawable());

        click(R.id.buttonAdd);
        camera = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled capture starts no crop and adds no row.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, BDModel.listAll(BDModel.class).size());
    }

    @Test
    public void galleryPhotoIsSavedForTheEntry() {
        Model model = entry("Рыбалка", MARCH_5, "0");
        openFirstEntry();
        handles(new Intent(Intent.ACTION_PICK).setType("image/*"));
        click(R.id.buttonAddgal);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(3, gallery.requestCode);
        // A successful pick, even with an empty intent, stores one row whose file name starts with
        // the entry's prefix.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        List<BDModel> rows = BDModel.listAll(BDModel.class);
        assertEquals(1, rows.size());
        assertEquals(Integer.toString(model.mid), rows.get(0).mcat);
        assertTrue(rows.get(0).mfotofile.startsWith("IMG_" + model.mid + "_id_"));
    }

    @Test
    public void withoutACameraOrGalleryAppTheButtonIsDisabledAndNothingStarts() {
        entry("Рыбалка", MARCH_5, "0");
        openFirstEntry();
        // From here on, a started intent that nothing resolves fails, and no handler is registered
        // in this test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.buttonAddgal);
        assertFalse(view(R.id.buttonAddgal).isEnabled());
        // Each button is disabled only by its own failed click, so buttonAdd is still enabled
        // here.
        assertTrue(view(R.id.buttonAdd).isEnabled());
        click(R.id.buttonAdd);
        assertFalse(view(R.id.buttonAdd).isEnabled());
        // With no handling app, nothing is started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void previewShowsThePhotoAndDeletesIt() throws Exception {
        Model model = entry("Рыбалка", MARCH_5, "0");
        // Started once first because photo() needs the activity for the files folder and assets;
        // openFirstEntry starts it again so the grid loads the row.
        start();
        File file = photo("IMG_1_id_7.jpg");
        photoRow(model, file.getName());
        openFirstEntry();
        cells()[0].performClick();
        AlertDialog preview = (AlertDialog) dialog();
        assertNotNull(((ImageView) preview.findViewById(R.id.photo_preview_image_view)).getDrawable());
        assertEquals("Удалить", preview.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button deletes the database row and the file and removes the cell from the
        // grid.
        preview.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, BDModel.listAll(BDModel.class).size());
        assertFalse(file.exists());
        assertEquals(0, cells().length);
    }

    @Test
    public void deleteRemovesTheEntryItsPhotosAndFiles() throws Exception {
        Model model = entry("Рыбалка", MARCH_5, "0");
        start();
        File file = photo("IMG_1_id_7.jpg");
        photoRow(model, file.getName());
        openFirstEntry();
        // Deleting the entry also removes its photo rows and their files, and returns to the list.
        click(R.id.buttonDelet);
        assertEquals(0, Model.listAll(Model.class).size());
        assertEquals(0, BDModel.listAll(BDModel.class).size());
        assertFalse(file.exists());
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenDeleteLeavesTheEmptyPane() {
        entry("Рыбалка", MARCH_5, "0");
        openFirstEntry();
        // On a large screen the delete button is found inside the detail pane's view.
        shown(R.id.detail_fragment_container).getView().findViewById(R.id.buttonDelet).performClick();
        idle();
        assertEquals(0, Model.listAll(Model.class).size());
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
        // After the delete, the detail pane falls back to the empty pane.
        assertTrue(shown(R.id.detail_fragment_container) instanceof MainFragmentPustoy);
    }
}
