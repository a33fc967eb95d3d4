/*
 * Static NFC utilities that read plain text from NDEF Text records and write text onto a tag in
 * two steps. initializeNfc enables foreground dispatch for the calling activity, or shows a
 * blocking dialog when NFC is absent or off. startWritingTag shows a waiting dialog and stores the
 * text in pendingText. writeNfcTag then writes pendingText to a given tag and reuses the same
 * dialog to show the result. pendingText, dialog and activity are shared static state, which the
 * two dialog listeners also clear.
 */
package jaldanor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import jaldanor.timeWorkedPro.R;

public class NfcHelper {

    /**
     * Holds the text waiting to be written; empty means no write is pending, which is what
     * hasPendingText checks.
     */
    static String pendingText;
    private static NfcAdapter adapter = null;
    /**
     * Set only by a successful initializeNfc. It is used to disable dispatch and to look up
     * strings in writeNfcTag.
     */
    private static Activity activity;
    private static PendingIntent pendingIntent;
    static AlertDialog dialog = null;

    /**
     * Joins the text of every well-known Text record in every message, in order. It returns an
     * empty string when rawMsgs is null or holds no such record. Records with an empty payload, or
     * with a language length larger than the payload, are skipped.
     */
    public static String readNdefText(Parcelable[] rawMsgs) {
        String text = "";
        if (rawMsgs != null) {
            for (int i = 0; i < rawMsgs.length; i++) {
                // Each element must be an NdefMessage; any other Parcelable throws
                // ClassCastException here.
                NdefMessage msg = (NdefMessage) rawMsgs[i];

                NdefRecord[] records = msg.getRecords();

                for (int j = 0; j < records.length; j++) {
                    NdefRecord record = records[j];

                    if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(
                            record.getType(), NdefRecord.RTD_TEXT)) {
                        byte[] payload = record.getPayload();
                        if (payload == null || payload.length == 0) {
                            continue;
                        }
                        String textEncoding;

                        // status byte: high bit selects the encoding, low 6 bits hold the language code length
                        textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

                        int languageCodeLength = (payload[0] & 0x3f);
                        // Guards the offset used below, since the text starts after the status
                        // byte and the language code.
                        if (languageCodeLength + 1 > payload.length) {
                            continue;
                        }

                        try {
                            // For example, the payload {0x02, 'e', 'n', 'H', 'i'} has a language
                            // length of 2, so the 2 bytes from offset 3 decode to "Hi".
                            text += new String(payload, languageCodeLength + 1,
                                    payload.length - languageCodeLength - 1, textEncoding);
                        } catch (UnsupportedEncodingException unused) {
                            Log.e("NfcHelper", "Error reading info from NFC tag");
                        }
                    }
                }
            }
        }
        return text;
    }

    public static void disableForegroundDispatch() {
        // Does nothing if NFC was never found or is now disabled.
        if (adapter != null && adapter.isEnabled()) {

            adapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Writes pendingText as a single Text record to the tag. pendingText is then cleared whether
     * the write worked or not, so the same text is not written twice.
     */
    public static void writeNfcTag(Tag tag) {
        boolean written = true;
        Ndef ndef = null;
        try {
            NdefRecord[] records = {createTextRecord(pendingText)};
            NdefMessage message = new NdefMessage(records);

            // Ndef.get returns null for a tag without NDEF support. The exception that follows is
            // caught and counted as a failed write.
            ndef = Ndef.get(tag);

            ndef.connect();

            ndef.writeNdefMessage(message);

            ndef.close();

        } catch (Exception e) {
            Log.d("NfcHelper", "writeNfcMessage() ERROR writing tag: "
                    + e.getMessage());
            written = false;
            try {
                if (ndef != null)
                    ndef.close();
            } catch (IOException ignored) {
            }
        }
        pendingText = "";
        // On success the dialog shows the OK title and message, and its button changes from cancel
        // to OK.
        if (written) {
            if (dialog != null) {
                dialog.setTitle(R.string.nfcWritingOkTitle);
                dialog.setMessage(activity.getString(R.string.nfcWritingOkDescription));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setText(android.R.string.ok);
            }
        } else {
            // On failure the dialog switches to an error title, an error message and an alert
            // icon.
            dialog.setTitle(R.string.nfcWritingErrorTitle);
            dialog.setMessage(activity.getString(R.string.nfcWritingErrorDescription));
            dialog.setIcon(android.R.drawable.ic_dialog_alert);

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(android.R.string.ok);
        }
    }

    /**
     * Returns true only when an adapter exists and is enabled.
     */
    public static boolean initializeNfc(Activity activity) {
        boolean result = false;
        adapter = NfcAdapter.getDefaultAdapter(activity);

        if (adapter == null || !adapter.isEnabled()) {
            Log.d("NfcHelper", "initializeNfc() adapter null, result false");

            // The dialog can't be cancelled and has one button. Its NfcOkCancelListener also
            // finishes the activity, so the user can't stay on a screen that needs NFC.
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.noNfcDetectedDescription))
                    .setTitle(activity.getString(R.string.noNfcDetectedTitle))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.cancel, new NfcOkCancelListener(activity))
                    .setCancelable(false)
                    .create();

            dialog.show();
            result = false;
        } else {
            NfcHelper.activity = activity;
            // Relaunching the same activity class with SINGLE_TOP delivers tag intents to the
            // existing instance when it is on top, instead of starting a new one.
            pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(
                    activity, activity.getClass()).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            // Null intent filters and tech lists make this activity receive every discovered tag
            // while it is in the foreground.
            adapter.enableForegroundDispatch(NfcHelper.activity, pendingIntent,
                    null, null);
            Log.d("NfcHelper", "initializeNfc() adapter ok, result true");
            result = true;
        }
        return result;

    }

    /**
     * When data is null it returns false and shows nothing. Otherwise it shows a cancelable
     * waiting dialog and arms pendingText for the next writeNfcTag.
     */
    public static boolean startWritingTag(String data, Context context) {
        if (data != null) {
            try {
                dialog = new AlertDialog.Builder(context)
                        .setMessage(R.string.waitingTagDescription)
                        .setTitle(R.string.waitingTagTitle)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(android.R.string.cancel, new NfcDismissListener())
                        .setCancelable(true)
                        .create();

                dialog.show();

                // pendingText is set only after the dialog is shown, so if showing the dialog
                // throws, pendingText is left unchanged.
                pendingText = data;

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a Text record with the language "en" and a zero-length id.
     */
    private static NdefRecord createTextRecord(String data) throws UnsupportedEncodingException {
        // Uses the platform default charset, which is UTF-8 on Android. That matches the encoding
        // bit left clear in the status byte.
        byte[] text = data.getBytes();
        String lang = "en";
        byte[] langBytes = lang.getBytes("US-ASCII");

        // status byte holds only the language code length (UTF-8 encoding)
        int payloadLength = 1 + langBytes.length + text.length;
        // For example, "Hi" gives 1 + 2 + 2 = 5 bytes: the length byte 2, then "en", then "Hi".
        // This is the layout readNdefText parses.
        byte[] payload = new byte[payloadLength];
        payload[0] = (byte) langBytes.length;
        System.arraycopy(langBytes, 0, payload, 1, langBytes.length);
        System.arraycopy(text, 0, payload, langBytes.length + 1, text.length);

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT, new byte[0], payload);

    }

    public static boolean hasPendingText() {
        // Null and empty both mean there is nothing to write.
        return (pendingText != null && pendingText.length() > 0);
    }
}
