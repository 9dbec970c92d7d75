/*
 * Opens the hymn screen for the number the user typed, passing it on as text such as "3-a" under
 * the HYMN_NO key with no parsing here.
 */
package code.with.zuks.sdahymnal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * The launcher: the user types a hymn number as printed ("2", "3-a") and opens it.
 */
public class MainActivity extends Activity {
	public static final String HYMN_NO = "code.with.zuks.ukrestuengomeni.HYMN_NO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void openHymn(View view) {
		String hymnNo = ((EditText) findViewById(R.id.hymn_no)).getText().toString().trim();
		// Trimming first means an all-space field counts as empty and starts no screen.
		if(hymnNo.length() == 0)
			return;
		Intent intent = new Intent(this, DisplayHymnActivity.class);
		intent.putExtra(HYMN_NO, hymnNo);
		startActivity(intent);
	}
}
