/*
 * Shows a dialog that fills two text views from raw resources: plain text for the legal section,
 * and HTML with clickable links for the info section. The constructor stores its context in a
 * static field that the static readRawResource depends on, so readRawResource works only after a
 * dialog has been constructed.
 */
package jaldanor.timeWorkedPro.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jaldanor.timeWorkedPro.R;

public class AboutDialog extends Dialog {
	private static Context appContext = null;
	
	public AboutDialog (Context context) {
		super(context);
		appContext = context;
	}

	public static String readRawResource (final int resource) {
		InputStream is = appContext.getResources().openRawResource(resource);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder body = new StringBuilder();
		String nextLine = null;

		try {
			while ((nextLine = reader.readLine()) != null) {
				// Puts a newline only between lines, so the result has no trailing newline, and an
				// empty resource yields an empty string.
				body.append(body.length() > 0 ? "\n" : "").append(nextLine);
			}
		} catch (IOException e) {
			// A read failure returns null instead of partial text; the finally block still closes
			// the reader.
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}

		return body.toString();
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		this.setContentView(R.layout.about);
		
		TextView textLegal = (TextView) findViewById(R.id.legal_text);
		textLegal.setText(readRawResource(R.raw.legal));
		
		TextView textInfo = (TextView) findViewById(R.id.info_text);
		textInfo.setText(Html.fromHtml(readRawResource(R.raw.info)));
		textInfo.setLinkTextColor(Color.WHITE);
		Linkify.addLinks(textInfo, Linkify.ALL);
	}
	
}
