/*
 * Shows the registration agreement, read once when the view is created from the raw resource
 * nd_res, which is opened as a zip archive. initContent steps through entries until it finds
 * nd_regist_agreement.txt, then returns its lines, each ending in '\n'. If that entry is absent it
 * returns an empty string. An IOException is printed and the text view keeps its layout text.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NDAccountRegisterAgreementView extends NdFrameInnerContent {
	public NDAccountRegisterAgreementView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_account_register_agreement_title);

		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;

		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_account_register_agreement, null);
	}

	@Override
	protected void onViewCreated(View createdView) {
		agreementText = (TextView) createdView.findViewById(R.id.nd_account_register_agreement_content);
		try {
			agreementText.setText(initContent());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onVisibilityChanged(boolean isVisible, int reason) {
		// do nothing
	}

	protected TextView agreementText;

	/**
	 * initial agreement text
	 * 
	 * @return agreement text
	 * @throws IOException
	 */
	protected String initContent() throws IOException {

		InputStream in = getContext().getResources().openRawResource(R.raw.nd_res);
		ZipInputStream zipIn = new ZipInputStream(in);
		// The reader wraps the zip stream, so reading stops at the end of the current entry; it
		// decodes with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(zipIn));
		StringBuffer sb = new StringBuffer();
		String line = null;

		while (true) {
			ZipEntry entry = zipIn.getNextEntry();
			if (entry == null) {
				break;
			}
			// The entry name must match exactly, including case.
			if (entry.getName().equals("nd_regist_agreement.txt")) {

				while ((line = br.readLine()) != null) {
					sb.append(line);
					// Every line, the last included, gets '\n', so non-empty text always ends with
					// a newline.
					sb.append('\n');
				}

				// Closing the reader also closes the streams it wraps; the later closes repeat
				// that.
				br.close();
				zipIn.close();
				in.close();

				return sb.toString();
			}
		}

		br.close();
		zipIn.close();
		in.close();

		// Reached only when no entry matched, so this returns an empty string.
		return sb.toString();
	}
}
