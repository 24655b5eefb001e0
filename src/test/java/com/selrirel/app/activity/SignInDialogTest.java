/*
 * Drives the course reader's chat through Google and Firebase sign-in under Robolectric. Each test
 * reaches the sign-in dialog by sending a question while signed out, answers the account picker,
 * and then checks four things: the toasts, the Firebase current user, the stored token and whether
 * the dialog is still shown. Opening the reader, typing, picking an account, reading the stored
 * token and settling pending work all come from AbstractChatTest.
 */
package com.selrirel.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign in through Google and Firebase auth, and sign out. */
public class SignInDialogTest extends AbstractChatTest {

    /** Without a signed-in user, Send opens the sign-in dialog. */
    static CourseViewerActivity_ askWithoutSignIn() {
        CourseViewerActivity_ reader = openReader();
        typeAndSend(reader, "Who wrote the first source?");
        // The check is on SignInDialog_ in particular, so any other dialog in that place fails the
        // helper.
        assertTrue(signInDialog(reader) instanceof SignInDialog_);
        return reader;
    }

    @Test
    public void pickedAccountSignsInStoresTheTokenAndLetsTheUserPost() throws Exception {
        CourseViewerActivity_ reader = askWithoutSignIn();
        pickAccount(reader, account("Jane Q Reader", "token-jane"));
        // showedToast searches every toast shown so far, so the later toasts do not hide the
        // welcome.
        assertTrue(ShadowToast.showedToast("Hey Jane... welcome on board!"));
        assertEquals("Jane Q Reader", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("token-jane", storedToken());
        // Once sign-in succeeds the dialog is gone, so the next Send goes straight to posting.
        assertNull(signInDialog(reader));

        reader.findViewById(R.id.sendButton).performClick(); // the server knows the token now
        settle();
        // The same question is sent again, and this time a user and a token are in place.
        assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
    }

    /** The reader goes to the background before the token comes: the dialog closes all the same. */
    @Test
    public void tokenThatComesAfterTheReaderStoppedIsStored() throws Exception {
        // The reader is built by hand rather than through openReader, which keeps the
        // ActivityController for driving the lifecycle below.
        ActivityController<CourseViewerActivity_> controller = Robolectric.buildActivity(CourseViewerActivity_.class,
                new Intent().putExtra("COURSE_ID_EXTRA", "m10002")).setup();
        settle();
        CourseViewerActivity_ reader = controller.get();
        typeAndSend(reader, "Who wrote the first source?");
        // The picker answers here, but no settle follows, so the token work is still pending when
        // the reader is paused and stopped.
        answerPicker(reader, account("Jane Q Reader", "token-jane"));
        // Pause, save state, then stop, in the order the platform uses when the activity goes to
        // the background.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Only this settle lets the pending sign-in finish, with the reader already stopped.
        settle();
        assertEquals("token-jane", storedToken());
        assertNull(signInDialog(reader));
    }

    @Test
    public void noAccountFailsAndSignOutClearsTokenAndUser() throws Exception {
        CourseViewerActivity_ reader = askWithoutSignIn();
        // A null account makes the picker answer without any account, which takes the failure
        // path.
        pickAccount(reader, null);
        assertTrue(ShadowToast.showedToast("Google Sign In Failed!"));
        // The technical error is the latest toast, so it comes after the failure toast.
        assertEquals("Technical Error: Invalid Authentication Response", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(storedToken());
        // Signing out with no user only shows a toast.
        shadowOf(reader).clickMenuItem(R.id.sign_out_menu);
        settle();
        assertEquals("You've already signed out!", ShadowToast.getTextOfLatestToast());

        // Send opens the dialog again, so a second account pick works in the same reader.
        reader.findViewById(R.id.sendButton).performClick();
        settle();
        pickAccount(reader, account("Jane Q Reader", "token-jane"));
        assertEquals("token-jane", storedToken());
        shadowOf(reader).clickMenuItem(R.id.sign_out_menu);
        settle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(storedToken());
        // After sign-out, Send asks for sign-in again instead of posting.
        reader.findViewById(R.id.sendButton).performClick();
        settle();
        assertNotNull(signInDialog(reader));
    }
}
