/*
 * Covers the saved list: sort order, inserting an entry's value into the expression, saving under
 * a name, editing, deleting, and whether each change persists. Entries are found by name, not by
 * fixed position, because the list is sorted by name and every change shifts rows. Row 0 is a
 * header, so a row's position is one more than its index among names. Several tests restart the
 * activity to show that a change reached SharedPreferences and not only the adapter.
 */
package jp.eldeza.apli.memorycalculatorforcalory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 式・値一覧、項目の利用、保存、修正、削除 */
public class SavedEntriesTest extends AppTest {
	static final String RICE = "式・値名:米（白米 kcal/100g）\n式・値:168\n";
	static final String SAME_NAME = "同じ式・値名が既に保存されています";

	void clickRow(int position, int id) {
		row(position).findViewById(id).performClick();
		idle();
	}

	/** 一覧の項目名（見出しを除く） */
	List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 1; i < list().getCount(); i++) {
			// Row text has the form "No.n 式・値名:<name>\n式・値:<value>\n", and (?s) lets .* cross
			// newlines, so "  No.1 式・値名:A定食\n式・値:2*3\n" yields "A定食".
			names.add(rowText(i).replaceAll("(?s).*式・値名:(.*)\n式・値:.*", "$1"));
		}
		return names;
	}

	/** 名前 name の行の位置 */
	int position(String name) {
		// An absent name gives indexOf -1, so position returns 0, which is the header row, instead
		// of failing.
		return names().indexOf(name) + 1;
	}

	int rice() {
		return position("米（白米 kcal/100g）");
	}

	@Test
	public void listShowsHeaderAndEntriesSortedByName() {
		click("式・値一覧");
		// 67 seeded entries plus the header row.
		assertEquals(68, list().getCount());
		assertEquals("《式・値一覧》", rowText(0));
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.btnDel).getVisibility());
		assertTrue(rowText(rice()).endsWith(RICE));
		assertEquals("削除", ((TextView) row(1).findViewById(R.id.btnDel)).getText().toString());
		assertEquals("修正", ((TextView) row(1).findViewById(R.id.btnEdt)).getText().toString());
		List<String> sorted = new ArrayList<>(names());
		Collections.sort(sorted);
		assertEquals(sorted, names());
	}

	@Test
	public void listWithoutEntriesToasts() {
		activity.getSharedPreferences("memorycalculatorforcalory", Context.MODE_PRIVATE).edit().putInt("expressionMax", 0).commit();
		restart();
		click("式・値一覧");
		assertEquals("式・値はありません", toast());
		assertNull(list());
	}

	@Test
	public void tappingEntryAppendsItsValue() {
		type("2*");
		click("式・値一覧");
		// Tapping an entry's text puts its value after the typed "2*", so the expression 2*168
		// evaluates to 336.0.
		clickRow(rice(), R.id.TextView01);
		assertEquals("2*168", expression());
		click("　計　算　");
		assertEquals("336.0", result());

		click("式・値一覧");
		// Tapping the header adds nothing but still returns to the calculator.
		clickRow(0, R.id.TextView01);
		assertNull(list());
		assertEquals("2*168", expression());
	}

	@Test
	public void saveStoresExpressionUnderName() {
		click("式・値保存");
		assertEquals("入力されていません", toast());

		type("2*3");
		click("式・値保存");
		// The save screen shows the expression after two leading spaces.
		assertNotNull(text("  2*3"));
		click("保　存");
		assertEquals("式・値名が入力されていません", toast());
		field(0).setText("間違い");
		click("消去");
		assertEquals("", field(0).getText().toString());
		field(0).setText("A定食");
		click("保　存");
		assertEquals("", expression());

		restart();
		click("式・値一覧");
		assertEquals(69, list().getCount());
		// 'A' sorts before the Japanese names, so the new entry is row 1, and a count of 69 after
		// the restart shows it was stored.
		assertEquals("  No.1 式・値名:A定食\n式・値:2*3\n", rowText(1));
		clickRow(0, R.id.TextView01);
		type("1");
		click("式・値保存");
		field(0).setText("A定食");
		click("保　存");
		// A duplicate name is refused; 戻る then keeps the typed "1", and the stored entry is
		// unchanged.
		assertEquals(SAME_NAME, toast());
		click("戻　る");
		assertEquals("1", expression());
		click("式・値一覧");
		assertEquals("  No.1 式・値名:A定食\n式・値:2*3\n", rowText(1));
	}

	@Test
	public void editChangesNameAndValue() {
		click("式・値一覧");
		clickRow(rice(), R.id.btnEdt);
		// On the edit screen field 0 holds the value and field 1 the name.
		assertEquals("168", field(0).getText().toString());
		assertEquals("米（白米 kcal/100g）", field(1).getText().toString());

		// The empty value is reported before the name; after 消去 the name is reported missing, and
		// 戻る discards the edits.
		field(0).setText("");
		click("保　存");
		assertEquals("式・値が入力されていません", toast());
		click("消去");
		click("保　存");
		assertEquals("式・値名が入力されていません", toast());
		click("戻　る");
		assertTrue(rowText(rice()).endsWith(RICE));

		clickRow(rice(), R.id.btnEdt);
		field(0).setText("170");
		click("保　存");
		assertTrue(rowText(rice()).endsWith("式・値:170\n"));
		clickRow(rice(), R.id.btnEdt);
		field(1).setText("牛乳（kcal/100g）");
		click("保　存");
		// Renaming onto another entry's name is refused; a free name is accepted with no change in
		// count, so the edit replaces the entry rather than adding one.
		assertEquals(SAME_NAME, toast());
		field(1).setText("ご飯");
		click("保　存");
		assertEquals(68, list().getCount());

		restart();
		click("式・値一覧");
		// After the restart the old name is gone and ご飯 keeps the value 170 from the earlier edit,
		// so both edits were saved.
		assertEquals(-1, names().indexOf("米（白米 kcal/100g）"));
		assertEquals(68, list().getCount());
		assertTrue(rowText(position("ご飯")).endsWith("式・値:170\n"));
	}

	@Test
	public void deleteAsksThenRemoves() {
		click("式・値一覧");
		clickRow(rice(), R.id.btnDel);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("削除確認", shadowOf(dialog).getTitle().toString());
		// The negative button cancels and leaves 68 rows; the positive button below deletes and
		// leaves 67.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(68, list().getCount());

		clickRow(rice(), R.id.btnDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(67, list().getCount());

		restart();
		click("式・値一覧");
		assertEquals(67, list().getCount());
		assertFalse(names().contains("米（白米 kcal/100g）"));
	}

	@Test
	public void entriesSharingNameKeepTheirValue() {
		// Three entries share the name X. Renaming row 1 to Y sorts the list to X, X, Y. Deleting
		// row 1 then removes one X, which leaves X as No.1 and Y as No.2, each still with value 1,
		// so each edit acts on a single entry.
		SharedPreferences.Editor editor = activity.getSharedPreferences("memorycalculatorforcalory", Context.MODE_PRIVATE).edit().putInt("expressionMax", 3);
		for (int i = 0; i < 3; i++) editor.putString("expressionName" + i, "X").putString("expressionValue" + i, "1");
		editor.commit();
		restart();
		click("式・値一覧");
		clickRow(1, R.id.btnEdt);
		field(1).setText("Y");
		click("保　存");
		clickRow(1, R.id.btnDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("  No.1 式・値名:X\n式・値:1\n", rowText(1));
		assertEquals("  No.2 式・値名:Y\n式・値:1\n", rowText(2));
	}
}
