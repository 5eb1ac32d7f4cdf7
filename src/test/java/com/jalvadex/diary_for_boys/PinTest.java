/*
 * Works the pin screens through their on-screen keypad: setting a pin in settings, changing and
 * removing a stored one, unlocking at start, and clearing the pin with the recovery question. The
 * stored pin is the PKModel with id 1; the tests read a mid of 1 as a set pin and 0 as a removed
 * one. type presses digit keys and dots joins the four indicator fields.
 */
package com.jalvadex.diary_for_boys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PinTest extends AppTest {

    /** Presses the keys of the digits in turn; button10 is the 0 key. */
    void type(String digits) {
        for (char digit : digits.toCharArray()) {
            // The array is indexed by digit value, so '7' - '0' = 7 selects button7 and '0'
            // selects button10. Any non-digit would index outside the array.
            int[] keys = {R.id.button10, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                    R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
            click(keys[digit - '0']);
        }
    }

    String dots() {
        // Each field shows either an entered digit or •, for example "12••".
        return text(R.id.tochka1) + text(R.id.tochka2) + text(R.id.tochka3) + text(R.id.tochka4);
    }

    void openPinSettings() {
        // Opens pin settings through the drawer item without opening the drawer.
        menu().performIdentifierAction(R.id.ref, 0);
        idle();
    }

    void answer(String question, String answer) {
        ((EditText) view(R.id.input_vopros)).setText(question);
        ((EditText) view(R.id.input_otvet)).setText(answer);
    }

    static void storePin(String pin) {
        // Stored as id 1 with mid 1, a pin, a question and its answer.
        new PKModel(1, pin, "Кличка кота?", "Барсик").save();
    }

    @Test
    public void setsPinAfterTwoEqualEntriesAndAQuestionWithItsAnswer() {
        start();
        openPinSettings();
        assertTrue(shown(R.id.fragmentContainer) instanceof PinListFragment);
        // With no stored pin, the recovery card cvVos is hidden.
        assertEquals(View.GONE, view(R.id.cvVos).getVisibility());
        type("12");
        click(R.id.buttonOk);
        // OK with only two digits does nothing and shows no message.
        assertEquals("", text(R.id.main_pin_neverni));
        type("3");
        click(R.id.buttonDelet);
        // buttonDelet here erases the last digit, so "123" becomes "12".
        assertEquals("12••", dots());
        type("34");
        click(R.id.buttonOk);
        assertEquals(activity.getString(R.string.pinnevern3), text(R.id.main_pin_neverni));
        // The first full pin is accepted, pinnevern3 is shown and the dots clear for the repeat.
        assertEquals("••••", dots());

        type("1235");
        answer("Кличка кота?", "Барсик");
        click(R.id.buttonOk);
        // The repeat 1235 differs from 1234, so pinnevern2 is shown.
        assertEquals(activity.getString(R.string.pinnevern2), text(R.id.main_pin_neverni));
        for (int i = 0; i < 4; i++) click(R.id.buttonDelet);
        type("1234");
        answer("", "Барсик");
        click(R.id.buttonOk);
        // A matching repeat still needs a question (pinnevern6) and an answer (pinnevern7);
        // nothing is saved until both are given.
        assertEquals(activity.getString(R.string.pinnevern6), text(R.id.main_pin_neverni));
        answer("Кличка кота?", "");
        click(R.id.buttonOk);
        assertEquals(activity.getString(R.string.pinnevern7), text(R.id.main_pin_neverni));
        assertEquals(0, PKModel.count(PKModel.class));

        answer("Кличка кота?", "Барсик");
        click(R.id.buttonOk);
        PKModel pin = PKModel.findById(PKModel.class, 1);
        assertEquals(1, pin.mid);
        assertEquals("1234", pin.pinkod);
        assertEquals("Кличка кота?", pin.vopros);
        assertEquals("Барсик", pin.otvet);
        // After a successful save, the list is shown.
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
    }

    @Test
    public void storedPinIsChangedOrRemoved() {
        storePin("1234");
        start();
        // The stored pin is typed to pass the lock screen at start.
        type("1234");
        openPinSettings();
        assertEquals(View.VISIBLE, view(R.id.cvVos).getVisibility());
        // buttonIzm shows the entry card cv, and the change then follows the same two-entry flow
        // as a new pin.
        click(R.id.buttonIzm);
        assertEquals(View.VISIBLE, view(R.id.cv).getVisibility());
        type("5678");
        click(R.id.buttonOk);
        type("5678");
        answer("Любимый цвет?", "синий");
        click(R.id.buttonOk);
        PKModel pin = PKModel.findById(PKModel.class, 1);
        assertEquals("5678", pin.pinkod);
        assertEquals("синий", pin.otvet);
        assertEquals(1, pin.mid);

        openPinSettings();
        click(R.id.buttonUdal);
        // Removal keeps the row but sets mid to 0, and the next start opens the list with no lock
        // screen.
        assertEquals(0, PKModel.findById(PKModel.class, 1).mid);
        start();
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
    }

    @Test
    public void pinScreenOpensTheListOnlyForTheStoredPin() {
        storePin("1234");
        start();
        assertTrue(shown(R.id.fragmentContainer) instanceof PinListFragment2);
        type("12");
        click(R.id.buttonDelet);
        assertEquals("1•••", dots());
        // The "1" left after the delete plus "999" makes four digits, 1999, which is not the
        // stored pin, so pinnevern1 is shown and the dots clear.
        type("999");
        assertEquals(activity.getString(R.string.pinnevern1), text(R.id.main_pin_neverni));
        assertEquals("••••", dots());
        assertTrue(shown(R.id.fragmentContainer) instanceof PinListFragment2);
        type("1234");
        // The stored pin unlocks as soon as the fourth digit is typed, with no OK press.
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
    }

    @Test
    public void rightAnswerToTheQuestionRemovesThePin() {
        storePin("1234");
        start();
        click(R.id.vostanovit);
        AlertDialog recovery = (AlertDialog) dialog();
        assertEquals("Кличка кота?", text(recovery.getWindow().getDecorView(), R.id.tv));
        ((EditText) recovery.findViewById(R.id.input_text)).setText("барсик");
        recovery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The answer is compared with case: "барсик" is rejected with a toast and the pin stays
        // set.
        assertEquals(activity.getString(R.string.nevernootvetili), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PKModel.findById(PKModel.class, 1).mid);

        click(R.id.vostanovit);
        recovery = (AlertDialog) dialog();
        ((EditText) recovery.findViewById(R.id.input_text)).setText("Барсик");
        recovery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The exact answer sets mid to 0 and opens the list.
        assertEquals(0, PKModel.findById(PKModel.class, 1).mid);
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
    }
}
