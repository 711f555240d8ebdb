/*
 * Runs a calculator screen whose expression field is filled from on-screen keys or from a stored
 * list of named values, seeded on first launch with calorie figures for foods. onCreate seeds the
 * shared preferences once, loads the name/value pairs into a sorted name list and a name-keyed
 * map, and shows the main screen. Each later save, edit or delete writes through the one shared
 * editor and then brings those two collections back in line. The calculate key checks bracket
 * placement, then runs a recursive-descent parser over static state (expression, term, factor,
 * number). The save, list and edit screens, and two web pages chosen from the options menu,
 * replace the content view in place.
 */
package jp.eldeza.apli.memorycalculatorforcalory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * メモリ付き電卓アプリ
 */
public class MainActivity extends Activity {

    /**
     * Menu item ids FIRST, FIRST+1 and FIRST+2 are distinct, so onOptionsItemSelected can switch
     * on them.
     */
    private final int MENU_RETURN = Menu.FIRST;
	/**
	 * Layout size constants for wrap-content and fill-parent, used for the rows that hold the
	 * three button tables on the main screen.
	 */
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Built on the first dspScrnMain call and kept. Later calls show this same view tree again, so
	 * the expression text and the result survive trips to other screens.
	 */
	private TableLayout mainLayout = null; // メインレイアウト
	/**
	 * Points at each of the three button tables in turn while the main screen is built. Each one
	 * is attached to mainLayout before the field is reassigned, so afterwards the field holds the
	 * calculation-button table.
	 */
	private TableLayout subLayout = null; // サブレイアウト
	/**
	 * Holds the expression that the calculate key evaluates and that the save screen stores. A
	 * stored value tapped on the list screen is appended here.
	 */
	private EditText etExpression = null; // 式・値を入力するエディットテキスト
	/**
	 * Shows "未" until a calculation succeeds and again after All Clear; a failed calculation
	 * leaves the previous result in place.
	 */
	private TextView tvDeme = null; // 計算結果表示用テキスト
	private Button btSikiSave = null; // 式・値保存ボタン
	private TextView tvExpression = null;
	private TextView tvDeme2 = null;
	private ArrayList<Button> buttons = null;
	private Activity acty = null;
	/**
	 * Display width in pixels. The expression field and the result text are each sized to this
	 * width minus 400.
	 */
	private int SCREEN_WIDTH = 0; // 表示領域の幅

	/**
	 * Counter that the digit-key listeners read as they are built. It climbs from 0 to 9 while the
	 * keypad is made, which gives keys 1 to 9 their digits.
	 */
	private int num = 0; // ボタンに設定する数値

	/**
	 * One preferences file and one editor are shared by onCreate, the save screen, the edit screen
	 * and the delete dialog. Each of them commits its writes before it moves to another screen.
	 */
	private SharedPreferences sharedPreferences = null; // 保存データ
	private SharedPreferences.Editor editor = null;
	/**
	 * Created on the UI thread in onCreate, so runnables posted to it from the calculate key's
	 * worker thread run on that thread.
	 */
	private Handler handler = null;

	// Preferenceに保存するデータ
	private ArrayList<String> expressionNames = null;
	/**
	 * Maps each entry name to its stored value text. expressionNames holds the same names in
	 * sorted order, and list row p (row 0 is the header) shows expressionNames.get(p - 1).
	 */
	private Hashtable<String,String> hashdata = null;
	/**
	 * Number of stored entries. Only the keys expressionName0 up to expressionName(max-1), with
	 * the matching expressionValue keys, are read back.
	 */
	private int expressionMax = 0;

	/**
	 * Row texts for the list screen. Index 0 is a header, so index p describes
	 * expressionNames.get(p - 1); the adapter reads this list by position when it binds rows.
	 */
	private List<String> lItem = new ArrayList();
	/**
	 * Set to true by dspScrnList and to false by dspScrnMain. The options menu offers the return
	 * item only while it is true.
	 */
	private boolean menuflg = false;

	/**
	 * Name field of the save or edit screen. Each of those screens creates a new one, and the save
	 * listeners read whichever was created last.
	 */
	private EditText etTeisuuMei = null; // 式・値名入力用
	/**
	 * Value field, created only by the edit screen.
	 */
	private EditText etTeisuu = null; // 式・値入力用
	/**
	 * Index into expressionNames of the entry being edited: the list position minus one.
	 */
	private int editnum = 0; // 修正対象の一覧位置

	/**
	 * 画面生成時に呼び出される<br>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 全画面表示用
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setTheme(android.R.style.Theme_Holo);

		// The width is read once here from the default display and used when the main screen is
		// first built.
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// 画面の幅
		SCREEN_WIDTH = disp.getWidth();

		// Preferenceに設定データの格納
		sharedPreferences = getSharedPreferences("memorycalculatorforcalory", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// initflg is 0 only before the defaults have been written. The block below sets it to 1,
		// so the seed data is written once per preferences file.
		int initflg = sharedPreferences.getInt("initflg", 0);
		if(initflg == 0){
			// 初回起動時、デフォルトデータを保存
			editor.putInt("initflg", 1);
			editor.putString("expressionName0","米（白米 kcal/100g）");
			editor.putString("expressionValue0","168");
			editor.putString("expressionName"+1,"米（玄米 kcal/100g）");
			editor.putString("expressionValue"+1,"165");
			editor.putString("expressionName"+2,"食パン（kcal/100g）");
			editor.putString("expressionValue"+2,"264");
			editor.putString("expressionName"+3,"とうもろこし（kcal/1本）");
			editor.putString("expressionValue"+3,"138");
			editor.putString("expressionName"+4,"麺（うどん kcal/1玉）");
			editor.putString("expressionValue"+4,"242");
			editor.putString("expressionName"+5,"麺（ゆでそば kcal/1玉）");
			editor.putString("expressionValue"+5,"301");
			editor.putString("expressionName"+6,"麺（パスタ kcal/100g）");
			editor.putString("expressionValue"+6,"358");
			editor.putString("expressionName"+7,"麺（中華麺 kcal/1玉）");
			editor.putString("expressionValue"+7,"340");
			editor.putString("expressionName"+8,"麺（ゆでソーメン kcal/100g）");
			editor.putString("expressionValue"+8,"127");
			editor.putString("expressionName"+9,"砂糖（kcal/1g）");
			editor.putString("expressionValue"+9,"4");
			editor.putString("expressionName"+10,"塩（kcal/1g）");
			editor.putString("expressionValue"+10,"0");
			editor.putString("expressionName"+11,"卵（鶏 kcal/Lサイズ1個）");
			editor.putString("expressionValue"+11,"91");
			editor.putString("expressionName"+12,"牛乳（kcal/100g）");
			editor.putString("expressionValue"+12,"67");
			editor.putString("expressionName"+13,"小麦粉（kcal/100g）");
			editor.putString("expressionValue"+13,"368");
			editor.putString("expressionName"+14,"豆腐（絹ごし kcal/1丁）");
			editor.putString("expressionValue"+14,"168");
			editor.putString("expressionName"+15,"豆腐（木綿 kcal/1丁）");
			editor.putString("expressionValue"+15,"216");
			editor.putString("expressionName"+16,"牛肉（和・肩ロース kcal/100g）");
			editor.putString("expressionValue"+16,"321");
			editor.putString("expressionName"+17,"牛肉（外・肩ロース kcal/100g）");
			editor.putString("expressionValue"+17,"230");
			editor.putString("expressionName"+18,"牛肉（和・サーロイン kcal/100g）");
			editor.putString("expressionValue"+18,"334");
			editor.putString("expressionName"+19,"牛肉（外・サーロイン kcal/100g）");
			editor.putString("expressionValue"+19,"297");
			editor.putString("expressionName"+20,"牛肉（和・ばら kcal/100g）");
			editor.putString("expressionValue"+20,"445");
			editor.putString("expressionName"+21,"牛肉（外・ばら kcal/100g）");
			editor.putString("expressionValue"+21,"365");
			editor.putString("expressionName"+22,"牛肉（和・もも kcal/100g）");
			editor.putString("expressionValue"+22,"201");
			editor.putString("expressionName"+23,"牛肉（外・もも kcal/100g）");
			editor.putString("expressionValue"+23,"179");
			editor.putString("expressionName"+24,"豚肉（肩ロース kcal/100g）");
			editor.putString("expressionValue"+24,"253");
			editor.putString("expressionName"+25,"豚肉（ヒレ kcal/100g）");
			editor.putString("expressionValue"+25,"115");
			editor.putString("expressionName"+26,"豚肉（ばら kcal/100g）");
			editor.putString("expressionValue"+26,"386");
			editor.putString("expressionName"+27,"豚肉（もも kcal/100g）");
			editor.putString("expressionValue"+27,"183");
			editor.putString("expressionName"+28,"鶏肉（むね皮付き kcal/100g）");
			editor.putString("expressionValue"+28,"244");
			editor.putString("expressionName"+29,"鶏肉（むね皮無し kcal/100g）");
			editor.putString("expressionValue"+29,"121");
			editor.putString("expressionName"+30,"鶏肉（ささみ kcal/100g）");
			editor.putString("expressionValue"+30,"114");
			editor.putString("expressionName"+31,"鶏肉（もも皮付き kcal/100g）");
			editor.putString("expressionValue"+31,"253");
			editor.putString("expressionName"+32,"鶏肉（もも皮無し kcal/100g）");
			editor.putString("expressionValue"+32,"138");
			editor.putString("expressionName"+33,"鶏肉（手羽 kcal/100g）");
			editor.putString("expressionValue"+33,"211");
			editor.putString("expressionName"+34,"焼きサンマ（kcal/1尾）");
			editor.putString("expressionValue"+34,"248");
			editor.putString("expressionName"+35,"マグロ刺身（kcal/100g）");
			editor.putString("expressionValue"+35,"125");
			editor.putString("expressionName"+36,"焼きサバ（kcal/1切れ）");
			editor.putString("expressionValue"+36,"199");
			editor.putString("expressionName"+37,"焼きホッケ（kcal/1尾）");
			editor.putString("expressionValue"+37,"470");
			editor.putString("expressionName"+38,"焼きサケ（kcal/1切れ）");
			editor.putString("expressionValue"+38,"110");
			editor.putString("expressionName"+39,"焼きししゃも（kcal/1尾）");
			editor.putString("expressionValue"+39,"50");
			editor.putString("expressionName"+40,"しじみの身（kcal/1つ）");
			editor.putString("expressionValue"+40,"3");
			editor.putString("expressionName"+41,"あさりの身（kcal/1つ）");
			editor.putString("expressionValue"+41,"1");
			editor.putString("expressionName"+42,"大豆（ゆで kcal/100g）");
			editor.putString("expressionValue"+42,"180");
			editor.putString("expressionName"+43,"レタス（kcal/100g）");
			editor.putString("expressionValue"+43,"12");
			editor.putString("expressionName"+44,"キャベツ（kcal/100g）");
			editor.putString("expressionValue"+44,"23");
			editor.putString("expressionName"+45,"トマト（kcal/Mサイズ1個）");
			editor.putString("expressionValue"+45,"31");
			editor.putString("expressionName"+46,"きゅうり（kcal/Mサイズ1本）");
			editor.putString("expressionValue"+46,"14");
			editor.putString("expressionName"+47,"ジャガイモ（kcal/Mサイズ1個）");
			editor.putString("expressionValue"+47,"103");
			editor.putString("expressionName"+48,"サツマイモ（kcal/Mサイズ1個）");
			editor.putString("expressionValue"+48,"264");
			editor.putString("expressionName"+49,"大根（kcal/Mサイズ1本）");
			editor.putString("expressionValue"+49,"162");
			editor.putString("expressionName"+50,"ホウレンソウ（kcal/1束）");
			editor.putString("expressionValue"+50,"54");
			editor.putString("expressionName"+51,"わかめ（kcal/100g）");
			editor.putString("expressionValue"+51,"138");
			editor.putString("expressionName"+52,"みかん（kcal/Mサイズ1個）");
			editor.putString("expressionValue"+52,"34");
			editor.putString("expressionName"+53,"りんご（kcal/Mサイズ1個）");
			editor.putString("expressionValue"+53,"138");
			editor.putString("expressionName"+54,"すいか（kcal/100g）");
			editor.putString("expressionValue"+54,"37");
			editor.putString("expressionName"+55,"イチゴ（kcal/Mサイズ1個）");
			editor.putString("expressionValue"+55,"4");
			editor.putString("expressionName"+56,"ビール（kcal/100g）");
			editor.putString("expressionValue"+56,"40");
			editor.putString("expressionName"+57,"発泡酒（kcal/100g）");
			editor.putString("expressionValue"+57,"45");
			editor.putString("expressionName"+58,"日本酒（純米酒 kcal/100g）");
			editor.putString("expressionValue"+58,"103");
			editor.putString("expressionName"+59,"ワイン（赤 kcal/100g）");
			editor.putString("expressionValue"+59,"73");
			editor.putString("expressionName"+60,"ワイン（白 kcal/100g）");
			editor.putString("expressionValue"+60,"73");
			editor.putString("expressionName"+61,"ワイン（ロゼ kcal/100g）");
			editor.putString("expressionValue"+61,"77");
			editor.putString("expressionName"+62,"麦茶（kcal/100g）");
			editor.putString("expressionValue"+62,"1");
			editor.putString("expressionName"+63,"ウーロン茶（kcal/100g）");
			editor.putString("expressionValue"+63,"0");
			editor.putString("expressionName"+64,"茶（煎茶 kcal/100g）");
			editor.putString("expressionValue"+64,"2");
			editor.putString("expressionName"+65,"コーヒー（ブラック kcal/100g）");
			editor.putString("expressionValue"+65,"4");
			editor.putString("expressionName"+66,"紅茶（kcal/100g）");
			editor.putString("expressionValue"+66,"1");
			// The seed entries use indices 0 to 66, so the count is 67 and the loading loop reads
			// exactly that many.
			editor.putInt("expressionMax", 67);

			// commit writes synchronously, so the reads just below see the seed data.
			editor.commit();
		}

		// With no count stored the default is 0. The loop is then skipped, and the list key
		// reports that nothing is stored.
		expressionMax = sharedPreferences.getInt("expressionMax", 0);

		hashdata = new Hashtable<String,String>();
		String gName = "";
		expressionNames = new ArrayList<String>();
		// Names go into the list in index order and values go into the map by name; sorting
		// happens only after every entry is read.
		for(int i = 0; i < expressionMax; i++){
			gName = sharedPreferences.getString("expressionName"+i, "");
			expressionNames.add(gName);
			// Names are the map keys. Saving and renaming refuse a name that is already used. If
			// stored entries share a name, the list keeps both rows, and both show the value of
			// the later index.
			hashdata.put(gName, sharedPreferences.getString("expressionValue"+i, ""));
		}

		// 文字コード昇順ソート
		Collections.sort(expressionNames);
		// Handlerの生成
		handler = new Handler();
		// Kept so the listeners inside the save and edit screens can pass the activity to
		// Toast.makeText.
		acty = this;
		// 現在の画面をメイン画面にする
		dspScrnMain();
	}

	/**
	 * メッセージの表示を行う<br>
	 * @param msg 表示メッセージ
	 */
	public void displayMessage(String msg){
        // Used for every input error on the main screen and for the empty-list notice. The save
        // and edit screens build their toasts directly.
        Context context = MainActivity.this;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
	}

	/**
	 * 共通メイン画面を表示する<br>
	 */
	public void dspScrnMain() {
		// Cleared on every entry to the main screen, including when the cached layout is shown
		// again, so the menu drops its return item.
		menuflg = false;
		// 生成済みのメイン画面があればそれを表示
		if(mainLayout != null){
			setContentView(mainLayout);
			return;
		}

		// メインのレイアウト
		mainLayout = new TableLayout(this);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setGravity(Gravity.CENTER);

		buttons = new ArrayList<Button>();

		//　共通ヘッダー

		// 入力フィールド表示
		TableRow tbRow1 = new TableRow(this);
		tbRow1.setGravity(Gravity.CENTER);

		tvExpression = new TextView(this);
		tvExpression.setText("式・値：");
		tvExpression.setGravity(Gravity.LEFT);
		tvExpression.setSingleLine();
		tvExpression.setBackgroundColor(Color.WHITE);
		tvExpression.setTextColor(Color.BLACK);
		tvExpression.setTextSize(16);
		tbRow1.addView(tvExpression);

		etExpression = new EditText(this);
		etExpression.setText("");
		etExpression.setGravity(Gravity.LEFT);
		etExpression.setSingleLine();
		etExpression.setBackgroundColor(Color.LTGRAY);
		etExpression.setTextColor(Color.BLACK);
		etExpression.setTextSize(16);
		etExpression.setWidth(SCREEN_WIDTH - 400);
		// With input type TYPE_NULL the field takes no text-keyboard input. Characters arrive
		// through pushEvent, BackSpace and the list screen, and the cursor position still decides
		// where pushEvent inserts.
		etExpression.setInputType(InputType.TYPE_NULL);
		tbRow1.addView(etExpression);

		Button btBS = new Button(this);
		buttons.add(btBS);
		btBS.setTextColor(Color.BLACK);
		btBS.setText("Back\nSpace");
		btBS.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// どの位置からが選択されているか取得
				int position = etExpression.getSelectionStart();

				// 入力テキスト取得
				String inputs = etExpression.getText().toString();

				// At position 0 nothing lies before the cursor, so the text stays as it is.
				// Otherwise the character just before the selection start is removed: with "12+3"
				// and the cursor after "+", position is 3, the text becomes "123" and the cursor
				// moves back to 2.
				if(position != 0){
					// BackSpace処理
					String str1 = inputs.substring(0, position - 1);
					String str2 = inputs.substring(position);
					String inputstr = str1 + str2;
					etExpression.setText(inputstr);
					etExpression.setSelection(position - 1);
				}
			}
		});
		tbRow1.addView(btBS);

		mainLayout.addView(tbRow1);

		// 計算結果表示
		TableRow tbRow4 = new TableRow(this);
		tbRow4.setGravity(Gravity.CENTER);

		tvDeme2 = new TextView(this);
		tvDeme2.setText("結果：");
		tvDeme2.setGravity(Gravity.LEFT);
		tvDeme2.setSingleLine();
		tvDeme2.setBackgroundColor(Color.WHITE);
		tvDeme2.setTextColor(Color.BLACK);
		tvDeme2.setTextSize(16);
		tbRow4.addView(tvDeme2);

		tvDeme = new TextView(this);
		tvDeme.setText("未");
		tvDeme.setGravity(Gravity.LEFT);
		tvDeme.setSingleLine();
		tvDeme.setBackgroundColor(Color.WHITE);
		tvDeme.setTextColor(Color.RED);
		tvDeme.setTextSize(20);
		tvDeme.setWidth(SCREEN_WIDTH - 400);
		tbRow4.addView(tvDeme);

		Button btALL = new Button(this);
		buttons.add(btALL);
		btALL.setTextColor(Color.BLACK);
		btALL.setText("All\nClear");
		btALL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etExpression.setText("");
				tvDeme.setText("未");
			}
		});
		tbRow4.addView(btALL);

		mainLayout.addView(tbRow4);

		// サブ画面用及びテンキー生成用ラベル
		String[][] tenBtnLabels = {{" １ "," ２ "," ３ "," ＋ "},{" ４ "," ５ "," ６ "," － "},{" ７ "," ８ "," ９ "," × "},{" ０ "," ． "," ％ "," ÷ "}};
		String[] sikiBtnLabels={"式・値一覧", "式・値保存"};

		// レイアウト
		TableRow subRow;
		Button subBtn;

		// ============
		// 式・値一覧画面・式・値保存画面表示用ボタン群の表示
		TableRow.LayoutParams shikiParams = new TableRow.LayoutParams(FP, WC);
		// Span 3 lets each nested button table take the width of the three columns (label, field,
		// button) used by the header rows.
		shikiParams.span=3;
		subLayout = new TableLayout(this);
		subLayout.setBackgroundColor(Color.WHITE);
		subLayout.setGravity(Gravity.CENTER);
		TableRow sRow = new TableRow(this);
		sRow.setGravity(Gravity.CENTER);
		sRow.addView(subLayout, shikiParams);
		mainLayout.addView(sRow);

		subRow = new TableRow(this);
		subRow.setLayoutParams(new TableRow.LayoutParams(FP, WC));
		subRow.setGravity(Gravity.CENTER);
		subLayout.addView(subRow);

		// 項目選択
		Button btJump = new Button(this);
		buttons.add(btJump);
		btJump.setTextColor(Color.BLACK);
		btJump.setText(sikiBtnLabels[0]);
		btJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list key refuses to open an empty list. expressionMax drops to 0 when the
				// last entry is deleted.
				if(expressionMax == 0){
				    displayMessage("式・値はありません");
				    return;
				}
				dspScrnList();
			}
		});
		subRow.addView(btJump);

		btSikiSave = new Button(this);
		btSikiSave.setTextColor(Color.BLACK);
		btSikiSave.setText(sikiBtnLabels[1]);
		btSikiSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = etExpression.getText().toString();
				// Saving needs a non-empty expression, because the save screen stores the text of
				// etExpression as the value.
				if("".equals(str)){
				    displayMessage("入力されていません");
				}else{
					dspNaiyouHensyu();
				}
			}
		});
		subRow.addView(btSikiSave);

		// ============
		// テンキーを表示
		TableRow.LayoutParams tenParams = new TableRow.LayoutParams(FP, WC);
		tenParams.span=3;

		subLayout = new TableLayout(this);
		subLayout.setBackgroundColor(Color.WHITE);
		subLayout.setGravity(Gravity.CENTER);
		TableRow tRow = new TableRow(this);
		tRow.setGravity(Gravity.CENTER);
		tRow.addView(subLayout, tenParams);
		mainLayout.addView(tRow);
		// A blank spacer line goes above the keypad rows inside the keypad table.
		br(subLayout);

		// Four rows of four keys. The labels are full-width characters, but the listeners insert
		// the ASCII digits and the symbols "+", "-", "*", "/", "." and "%", which are what the
		// parser reads.
		for(int i = 0; i<4;i++){

			subRow = new TableRow(this);
			subRow.setLayoutParams(new TableRow.LayoutParams(FP, WC));
			subRow.setGravity(Gravity.CENTER);
			subLayout.addView(subRow);

			for(int j=0;j<tenBtnLabels[0].length;j++){

				subBtn = new Button(this);
				subBtn.setTextColor(Color.BLACK);
				subBtn.setText(tenBtnLabels[i][j]);

				// Bottom row: 0, decimal point, percent and divide, each with its own fixed text.
				if(i == 3){
					// 最終行処理
					switch(j){
					case 0:
						subBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pushEvent("0");
							}
						});
						break;
					case 1:
						buttons.add(subBtn);
						subBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pushEvent(".");
							}
						});
						break;
					case 2:
						buttons.add(subBtn);
						subBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pushEvent("%");
							}
						});
						break;
					case 3:
						buttons.add(subBtn);
						subBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pushEvent("/");
							}
						});
						break;
					}
				}else{
						// The last column of the first three rows holds plus, minus and times.
						if(j == 3){
							switch(i){
							case 0:
								buttons.add(subBtn);
								subBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										pushEvent("+");
									}
								});
								break;
							case 1:
								buttons.add(subBtn);
								subBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										pushEvent("-");
									}
								});
								break;
							case 2:
								buttons.add(subBtn);
								subBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										pushEvent("*");
									}
								});
								break;
							}
						}else{
							// num is raised before the listener is built, and the listener's field
							// initialiser copies it at construction. Rows 0 to 2 and columns 0 to
							// 2 visit num = 1 to 9 in reading order, so key " ７ " (row 2, column
							// 0) inserts "7".
							num++;
							subBtn.setOnClickListener(new View.OnClickListener() {
								String strNum = "" + num;
								@Override
								public void onClick(View v) {
									pushEvent(strNum);
								}
							});
						}
					}
				subRow.addView(subBtn);
			}
		}

		// 計算・括弧ボタン表示
		TableRow.LayoutParams keisanParams = new TableRow.LayoutParams(FP, WC);
		keisanParams.span=3;

		subLayout = new TableLayout(this);
		subLayout.setBackgroundColor(Color.WHITE);
		subLayout.setGravity(Gravity.CENTER);
		TableRow kRow = new TableRow(this);
		kRow.setGravity(Gravity.CENTER);
		kRow.addView(subLayout, keisanParams);
		mainLayout.addView(kRow);

		subRow = new TableRow(this);
		subRow.setLayoutParams(new TableRow.LayoutParams(FP, WC));
		subRow.setGravity(Gravity.CENTER);
		subLayout.addView(subRow);

		// 計算ボタン
		Button btKeisan = new Button(this);
		buttons.add(btKeisan);
		btKeisan.setTextColor(Color.BLACK);
		btKeisan.setText("　計　算　");
		btKeisan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Calculating never changes the input. A failure leaves the text in place and
					// only shows a toast.
					String str = etExpression.getText().toString();

					// ch is cleared before each parse. An empty input reads only the end mark, which
					// number() rejects, and the error toast is shown.
					ch = 0;
					pos = 0;
					int cntKakko = 0; //括弧数量
					boolean kakoflg = false;
					// Pre-check before parsing: the bracket count must end at zero, and a ")" may
					// not be followed by a digit, "(" or "D". For "(1+2)3" the "3" after ")"
					// fails, while in "(1+2)*3" the "*" clears kakoflg. A second ")" keeps kakoflg
					// set, so "((1))2" also fails on the "2".
					for(int i = 0; i < str.length(); i++){
						String a = str.substring(i, i+1);
						// if文の入れ子でやる
						if("(".equals(a)){
							++cntKakko;
						}
						if(")".equals(a)){
							--cntKakko;
							kakoflg = true;
						}else{
							if(kakoflg){
								if(Character.isDigit(a.charAt(0)) || "(".equals(a) || "D".equals(a)){
									// 閉じ括弧の直後に数字・"("・"D"が続く場合
									displayMessage("式・値に誤りがあります");
									return;
								}
								kakoflg = false;
							}
						}
					}
					// Only the net count is tested here. The parser separately needs a ")" right
					// after each bracketed expression.
					if(cntKakko != 0){
					    // 括弧数量の計算が合わない場合
					    displayMessage("式・値に誤りがあります");
						return;
					}

					// "=" marks the end. The parser never reads past it, so pos reaches the
					// length only when every character before it has been used.
					oStr = str + "=";
					pos = 0;
					// Loads the first character into ch and moves pos to 1, because every parse
					// function expects ch to hold the next unread character.
					readCh();
					try {
						// Any exception from the parser, including division by zero and text left
						// after the expression, lands in the catch below and shows the same message.
						double dKeisanKekka = expression();
						// After a full parse ch is "=" and pos equals the length. For "2%%" the
						// number stops on the second "%" with pos at 3 of 4, so this check throws.
						if (pos != oStr.length()) throw new Exception();
						// The result is shown in the string form of a double. "1+2*3" gives "7.0",
						// and values of 10^7 or more appear in E notation, such as "1.0E7".
						tvDeme.setText(dKeisanKekka + "");
						tvDeme.setBackgroundColor(Color.YELLOW);
						// The yellow background marks a fresh result. A worker thread posts the
						// reset to handler, and the posted runnable sleeps 100 ms on the handler's
						// thread before setting the background back to white.
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(100);
										} catch (Exception e) {
										}
										tvDeme.setBackgroundColor(Color.WHITE);
									}
								});
							}
						}).start();
					} catch (Exception e) {
					    displayMessage("式・値に誤りがあります");
					}
			}
		});
		subRow.addView(btKeisan);

		// 「（」ボタン
		Button btKakkoOpen = new Button(this);
		btKakkoOpen.setTextColor(Color.BLACK);
		btKakkoOpen.setText(" （ ");
		buttons.add(btKakkoOpen);
		btKakkoOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					pushEvent("(");
			}
		});
		subRow.addView(btKakkoOpen);

		Button btKakkoClose = new Button(this);
		btKakkoClose.setText(" ） ");
		// 「）」ボタン
		btKakkoClose.setTextColor(Color.BLACK);
		buttons.add(btKakkoClose);
		btKakkoClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					pushEvent(")");
			}
		});
		subRow.addView(btKakkoClose);

		setContentView(mainLayout);
	}

	/**
	 * 式・値一覧画面を表示する<br>
	 */
	public void dspScrnList(){
		menuflg = true;
		// The rows are rebuilt from expressionNames and hashdata on each call, so the list
		// reflects any save, edit or delete made since. The local num numbers the rows from 1.
		lItem = new ArrayList();
		lItem.add("《保存されている式・値の一覧》\n※MENUボタン押下、「戻る」選択で戻ります");
		int num = 1;
		for(String key : expressionNames){
			String val = hashdata.get(key);
			lItem.add("No."+num+" 式・値名:"+key+"\n式・値:"+val);
			num++;
		}

		// A new adapter is filled from lItem each time. Its getView reads lItem by position, so
		// the two must stay in step.
		KoumokuHensyuArrayAdapter aa = new KoumokuHensyuArrayAdapter(this, R.layout.listview);
		for(int i=0; i<lItem.size();i++){
			aa.add(lItem.get(i));
		}
		ListView lv=new ListView(this);
		lv.setAdapter(aa);
		setContentView(lv);
	}

	/**
	 * データ項目編集画面において、削除ボタン押下時に、確認ダイアログを表示する<br>
	 */
	private void dspDialogDelData(int pos){
		// The row position goes through delPos because the listener built below copies it into its
		// own pos field when it is constructed.
		delPos = pos;
		AlertDialog.Builder builder =
			    new AlertDialog.Builder(MainActivity.this);
		// ダイアログタイトルを設定
		builder.setTitle("削除確認");
		// メッセージを設定
		builder.setMessage("削除します。\nよろしいですか？");
		DialogInterface.OnClickListener listener =
			    new DialogInterface.OnClickListener(){
				private int pos = delPos;
			    @Override
			    public void onClick(DialogInterface dialog,int which){
			        // pos is the 1-based list position because row 0 is the header. The value stays
			        // in the map while another entry has the same name. All remaining
			        // entries are rewritten from index 0 in sorted order. The old last index stays
			        // in the preferences but falls outside expressionMax.
			        String delName = expressionNames.remove(pos-1);
			        if(!expressionNames.contains(delName)) hashdata.remove(delName);
			        Collections.sort(expressionNames);
					expressionMax = expressionNames.size();
					editor.putInt("expressionMax", expressionMax);
					String key = "";
					for(int i = 0; i < expressionMax; i++){
						key = expressionNames.get(i);
						editor.putString("expressionName"+i, key);
						editor.putString("expressionValue"+i, hashdata.get(key));
					}
					editor.commit();
			        dspScrnList();
			    }
			};
			builder.setPositiveButton("OK", listener);
			builder.setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
				@Override
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			builder.show();
	}

	private int delPos = 0;

	/**
	 * Inserts addBtnNum at the selection start and puts the cursor after it. The cursor moves by
	 * one, which fits every caller, since each passes a single character. With "12" and the cursor
	 * at 1, pushing "+" gives "1+2" with the cursor at 2.
	 */
	public void pushEvent(String addBtnNum){
		// どの位置からが選択されているか取得
		int position = etExpression.getSelectionStart();
		// 入力テキスト取得
		String result = etExpression.getText().toString();
		String str1 = result.substring(0, position);
		String str2 = result.substring(position);
		String inputstr = str1 + addBtnNum + str2;
		etExpression.setText(inputstr);
		etExpression.setSelection(position + 1);
	}

	/**
	 * 指定したレイアウトに改行用の空行を挿入します。<br>
	 * @param layout
	 */
	public void br(ViewGroup layout){
		// Spacer: an empty single-line TextView adds one blank line of height to layout.
		TextView tv = new TextView(this);
		tv.setText("");
		tv.setSingleLine();
		layout.addView(tv);
	}

	private final int MENU_PRIVACY_POLICY = Menu.FIRST + 1;
	private final int MENU_JUMP = Menu.FIRST + 2;

	/**
	 * メニュー生成時に呼び出される。<br>
	 *
	 * @param menu Menu 生成するメニュー
	 * @return boolean メニューを有効にするかどうかの boolean 値
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The return item appears only while menuflg is set, which follows a call to dspScrnList.
		if(menuflg){
			menu.add(0, MENU_RETURN, 0,	"戻る");
		}
		menu.add(0, MENU_PRIVACY_POLICY, 0, "プライバシーポリシー");
		menu.add(0, MENU_JUMP, 0, "ExampleDev Home Page");
		return true;
	}

	/**
	 * メニュー表示前に呼び出される。<br>
	 *
	 * @param menu Menu 表示するメニュー
	 * @return boolean メニューを有効にするかどうかの boolean 値
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps items from piling up when this runs again. The item set then
		// follows the value menuflg has at the time of the call.
		menu.clear();
		if(menuflg){
			menu.add(0, MENU_RETURN, 0, "戻る");
		}
		menu.add(0, MENU_PRIVACY_POLICY, 0, "プライバシーポリシー");
		menu.add(0, MENU_JUMP, 0, "ExampleDev Home Page");
		return true;
	}

	/**
	 * メニュー選択時に呼び出される。<br>
	 *
	 * @param item MenuItem ユーザが選択したメニュー
	 * @return boolean メニューを処理したかどうかの boolean 値
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
        case MENU_RETURN: {
           // Returns to the cached main screen, which also clears menuflg.
           dspScrnMain();
           return true;
        }
		case MENU_PRIVACY_POLICY: {
			// Both web items replace the content with the layout that holds the WebView. menuflg
			// keeps its value, so the return item is offered here only if the list screen came
			// before.
			setContentView(R.layout.main);
			WebView wv = findViewById(R.id.webview);
			String url = "https://apps.exampledev.example/android_appli/ex/privacy_policy.html";
			wv.loadUrl(url);
			return true;
		}
		case MENU_JUMP: {
			setContentView(R.layout.main);
			WebView wv = findViewById(R.id.webview);
			String url = "https://apps.exampledev.example/home/";
			// JavaScript is turned on only for this page; the other page loads with the WebView's
			// default settings.
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadUrl(url);
			return true;
		}
		default: {
			return false;
			}
		}
	}

	/** リスト表示のArrayAdapter実装用クラス */
	private class KoumokuHensyuArrayAdapter extends ArrayAdapter<String> {
		/**
		 * Inflater and row layout id, kept so getView can build row views.
		 */
		private LayoutInflater inflater;
		private int layout;
		/**
		 * Position of the row being bound. Each row listener copies it into its own pos field when
		 * that listener is created, so later binds do not change it.
		 */
		private int selKoumokuNum = 0;

		public KoumokuHensyuArrayAdapter(Context context, int layout) {
			super(context, layout);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layout = layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
			if (null == convertView) {
				convertView = inflater.inflate(layout, null);
			}

			// TextViewにデータをバインド
			if(position == 0){
				// A recycled view may have been a data row, and a data row's view may have been
				// the header, so each branch sets enablement, visibility, gravity, text size and
				// listeners every time.
				convertView.findViewById(R.id.btnDel).setEnabled(false);
				convertView.findViewById(R.id.btnDel).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.btnEdt).setEnabled(false);
				convertView.findViewById(R.id.btnEdt).setVisibility(View.INVISIBLE);

				((TextView) convertView.findViewById(R.id.TextView01)).setText("《式・値一覧》");
				((TextView) convertView.findViewById(R.id.TextView01)).setGravity(Gravity.CENTER);
				((TextView) convertView.findViewById(R.id.TextView01)).setTextSize(20);
				// The header ignores the text in lItem.get(0) and acts as a back key to the main
				// screen.
				convertView.findViewById(R.id.TextView01).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							dspScrnMain();
					}
				});

			}else{
				selKoumokuNum = position;
				convertView.findViewById(R.id.btnDel).setEnabled(true);
				convertView.findViewById(R.id.btnDel).setVisibility(View.VISIBLE);
				((Button) convertView.findViewById(R.id.btnDel)).setText("削除");
				convertView.findViewById(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
				// The delete and edit listeners keep the 1-based row position. dspDialogDelData
				// and dspNaiyouHensyu2 each subtract one to reach expressionNames.
				private int pos = selKoumokuNum;
					@Override
					public void onClick(View v) {
						dspDialogDelData(pos);
					 }
				});

				convertView.findViewById(R.id.btnEdt).setEnabled(true);
				convertView.findViewById(R.id.btnEdt).setVisibility(View.VISIBLE);
				((Button) convertView.findViewById(R.id.btnEdt)).setText("修正");
				convertView.findViewById(R.id.btnEdt).setOnClickListener(new View.OnClickListener() {
				private int pos = selKoumokuNum;
					@Override
					public void onClick(View v) {
						dspNaiyouHensyu2(pos);
					 }
				});

				((TextView) convertView.findViewById(R.id.TextView01)).setGravity(Gravity.LEFT);
				((TextView) convertView.findViewById(R.id.TextView01)).setText("  " + lItem.get(position) + "\n");
				((TextView) convertView.findViewById(R.id.TextView01)).setTextSize(20);
				convertView.findViewById(R.id.TextView01).setOnClickListener(new View.OnClickListener() {
					private int pos = selKoumokuNum;
					public void onClick(View v) {
						String str = etExpression.getText().toString();
						// Tapping an entry appends its stored value at the end of the expression,
						// whatever the cursor position, and moves the cursor to the end. With the
						// expression "2*" and a stored value "168", the field becomes "2*168".
						str += hashdata.get(expressionNames.get(pos-1));
						etExpression.setText(str);
						etExpression.setSelection(str.length());
						dspScrnMain();
					}
				});
			}

			return convertView;
		}

		@Override
		public void add(String object){
			super.add(object);
		}
	}

	/**
	 * Save screen: shows the current expression and asks for a name. Back returns to the main
	 * screen without writing anything.
	 */
	private void dspNaiyouHensyu(){
		LinearLayout mLayout1 = new LinearLayout(this);
		mLayout1.setOrientation(LinearLayout.VERTICAL);

		Button btnBack = new Button(this);
		btnBack.setText("戻　る");
		btnBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dspScrnMain();
			}
		});

		Button btnSave = new Button(this);
		btnSave.setText("保　存");
		btnSave.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			String inputSikiName = etTeisuuMei.getText().toString();

			if("".equals(inputSikiName)){
				Toast.makeText(acty,"式・値名が入力されていません",Toast.LENGTH_SHORT).show();
				return;
			}

			// A name already in the map is refused, so a new entry never overwrites an existing
			// value.
			if(hashdata.containsKey(inputSikiName)){
				Toast.makeText(acty,"同じ式・値名が既に保存されています",Toast.LENGTH_SHORT).show();
				return;
			}

			String inputSikiValue = etExpression.getText().toString();

			// The new entry takes the next free index, expressionMax, and only then is the count
			// raised. No other index is rewritten.
			editor.putString("expressionName"+expressionMax, inputSikiName);
			editor.putString("expressionValue"+expressionMax, inputSikiValue);
			expressionMax++;
			editor.putInt("expressionMax", expressionMax);
			editor.commit();

			// Both collections are rebuilt from the preferences rather than patched, so they match
			// what was just committed. The expression field is then emptied.
			hashdata = new Hashtable<String,String>();
			String expressionName = "";
			expressionNames = new ArrayList<String>();
			for(int i = 0; i < expressionMax; i++){
				expressionName = sharedPreferences.getString("expressionName"+i, "");
				expressionNames.add(expressionName);
				hashdata.put(expressionName, sharedPreferences.getString("expressionValue"+i, ""));
			}

			etExpression.setText("");

			// ソート
			Collections.sort(expressionNames);

			dspScrnMain();
		}
		});

		TableLayout sLayout = new TableLayout(this);
		sLayout.setGravity(Gravity.CENTER);

		TableRow subRow = new TableRow(this);
		subRow.addView(btnBack);
		subRow.addView(btnSave);
		sLayout.addView(subRow);
		mLayout1.addView(sLayout);

		TextView tv = new TextView(this);mLayout1.addView(tv);
		TextView te = new TextView(this);
		te.setText("【式・値】");
		TextView ti = new TextView(this);
		// The expression appears as text captured when the screen opens; saving reads etExpression
		// itself.
		ti.setText("  " + etExpression.getText());

		TextView ta = new TextView(this);
		ta.setText("【式・値名】");

		etTeisuuMei = new EditText(this);
		etTeisuuMei.setMaxLines(1);
		etTeisuuMei.setInputType(InputType.TYPE_CLASS_TEXT);
		etTeisuuMei.setText("");
		etTeisuuMei.setWidth(400);

		Button btnClear = new Button(this);
		btnClear.setText("消去");
		// Clears only the name field.
		btnClear.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				etTeisuuMei.setText("");
			}
		});

		TextView tv_1= new TextView(this);
		mLayout1.addView(tv_1);

		TableLayout sLayout_1 = new TableLayout(this);
		sLayout_1.setGravity(Gravity.CENTER);

		TableRow subRow_1 = new TableRow(this);
		subRow_1.addView(te);

		sLayout_1.addView(subRow_1);
		TableRow subRow_2 = new TableRow(this);
		subRow_2.addView(ti);

		sLayout_1.addView(subRow_2);
		mLayout1.addView(sLayout_1);

		TextView tv_2= new TextView(this);
		mLayout1.addView(tv_2);

		TextView tv_3= new TextView(this);
		mLayout1.addView(tv_3);

		TableLayout sLayout_2 = new TableLayout(this);
		sLayout_2.setGravity(Gravity.CENTER);

		TableRow subRow_3 = new TableRow(this);
		subRow_3.addView(ta);
		subRow_3.addView(btnClear);

		sLayout_2.addView(subRow_3);
		TableRow subRow_4 = new TableRow(this);
		subRow_4.addView(etTeisuuMei);

		sLayout_2.addView(subRow_4);

		mLayout1.addView(sLayout_2);
		setContentView(mLayout1);

	}

	/**
	 * Edit screen for list row listpos (1-based). Both the name and the value can be changed, and
	 * Back returns to the list without writing anything.
	 */
	private void dspNaiyouHensyu2(int listpos){
		LinearLayout mLayout1 = new LinearLayout(this);
		mLayout1.setOrientation(LinearLayout.VERTICAL);

		Button btnBack = new Button(this);
		btnBack.setText("戻　る");
		btnBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dspScrnList();
			}
		});

		Button btnSave = new Button(this);
		btnSave.setText("保　存");
		btnSave.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			String inputSikiName = etTeisuuMei.getText().toString();

			if("".equals(inputSikiName)){
				Toast.makeText(acty,"式・値名が入力されていません",Toast.LENGTH_SHORT).show();
				return;
			}

			// A name clash is checked only when the name differs from the entry's current name, so
			// saving with an unchanged name is allowed.
			if(!inputSikiName.equals(expressionNames.get(editnum)) && hashdata.containsKey(inputSikiName)){
				Toast.makeText(acty,"同じ式・値名が既に保存されています",Toast.LENGTH_SHORT).show();
				return;
			}

			// Unlike on the save screen, the value comes from the editable etTeisuu field and must
			// not be empty.
			String inputSikiValue = etTeisuu.getText().toString();

			if("".equals(inputSikiValue)){
				Toast.makeText(acty,"式・値が入力されていません",Toast.LENGTH_SHORT).show();
				return;
			}

			// The old name is removed from the map, unless another entry still has it, so that a
			// rename does not leave a stale map entry.
			// Entries are written in the current order and the list is sorted afterwards; loading
			// sorts again, so stored order does not affect the list.
			String oldName = expressionNames.set(editnum, inputSikiName);
			if(!expressionNames.contains(oldName)) hashdata.remove(oldName);
			hashdata.put(inputSikiName, inputSikiValue);

			// An edit does not change the count. It is reassigned from the list size, and every
			// index from 0 is rewritten.
			expressionMax = expressionNames.size();
			editor.putInt("expressionMax", expressionMax);

			String key = "";
			for(int i = 0; i < expressionMax; i++){
				key = expressionNames.get(i);
				editor.putString("expressionName"+i, key);
				editor.putString("expressionValue"+i, hashdata.get(key));
			}

			editor.commit();
			Collections.sort(expressionNames);

			dspScrnList();
		}
		});

		// editnum is assigned after the save listener is created. The listener reads it only when
		// clicked, so it sees this entry. Row 1 maps to editnum 0.
		editnum = listpos -1;
		String bufName = expressionNames.get(editnum);
		String bufValue = hashdata.get(bufName);

		TableLayout sLayout = new TableLayout(this);
		sLayout.setGravity(Gravity.CENTER);

		TableRow subRow = new TableRow(this);
		subRow.addView(btnBack);
		subRow.addView(btnSave);
		sLayout.addView(subRow);
		mLayout1.addView(sLayout);
		TextView tv = new TextView(this);
		mLayout1.addView(tv);

		TextView tc = new TextView(this);
		tc.setText("【式・値】");

		etTeisuu = new EditText(this);
		etTeisuu.setText("" + bufValue);
		TextView ta = new TextView(this);
		ta.setText("【式・値名】");

		etTeisuuMei = new EditText(this);
		etTeisuuMei.setMaxLines(1);
		etTeisuuMei.setInputType(InputType.TYPE_CLASS_TEXT);
		etTeisuuMei.setText("" + bufName);
		etTeisuuMei.setWidth(400);

		Button btnClear = new Button(this);
		btnClear.setText("消去");
		btnClear.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				etTeisuuMei.setText("");
			}
		});

		TextView tv_1= new TextView(this);
		mLayout1.addView(tv_1);

		TableLayout sLayout_1 = new TableLayout(this);
		sLayout_1.setGravity(Gravity.CENTER);

		TableRow subRow_1 = new TableRow(this);
		subRow_1.addView(tc);

		sLayout_1.addView(subRow_1);
		TableRow subRow_2 = new TableRow(this);
		subRow_2.addView(etTeisuu);

		sLayout_1.addView(subRow_2);
		mLayout1.addView(sLayout_1);

		TextView tv_2= new TextView(this);
		mLayout1.addView(tv_2);

		TextView tv_3= new TextView(this);
		mLayout1.addView(tv_3);

		TableLayout sLayout_2 = new TableLayout(this);
		sLayout_2.setGravity(Gravity.CENTER);

		TableRow subRow_3 = new TableRow(this);
		subRow_3.addView(ta);
		subRow_3.addView(btnClear);

		sLayout_2.addView(subRow_3);
		TableRow subRow_4 = new TableRow(this);
		subRow_4.addView(etTeisuuMei);

		sLayout_2.addView(subRow_4);

		mLayout1.addView(sLayout_2);

		setContentView(mLayout1);

	}

	/**
	 * Parser state is static and shared by expression, term, factor and number. The calculate
	 * button resets ch and pos and sets oStr (the input and an end mark) before each parse, so
	 * only one parse may run at a time.
	 */
	static String oStr;//入力文字列
	static int ch;//現在見てる文字
	static int pos;//現在oStrの何文字目
	/**
	 * Moves to the next character. At the end it returns without changing ch, so once the final
	 * "=" is read, ch stays "=" and pos stays at the length however often it is called again.
	 */
	static void readCh() {
		if (oStr.length() == pos) return;
		ch = oStr.charAt(pos);
		pos++;
	}
	//式
	static double expression() throws Exception {
		// Sums terms left to right: "8-3-2" is (8-3)-2 = 3. A "+" or "-" read here is a binary
		// operator, and a sign right after it is taken by number, so "2--3" gives 5.
		double x = term();
		while (true) {
			if (ch == '+') {
				readCh();
			    x += term();
			} else if (ch == '-') {
				readCh();
		        x -= term();
		    } else {
		        return x;
		    }
		}
	}
	//式の中の項
	static double term() throws Exception {
		// Multiplies and divides left to right and binds tighter than expression, so "1+2*3" gives
		// 7. Division by a factor of exactly zero throws, so "5/0" and "5/(1-1)" end in the error
		// toast rather than giving infinity.
		double x = factor();
		while (true) {
			if (ch == '*') {
				readCh();
				x *= factor();
		    } else if (ch == '/') {
		        readCh();
		        double y = factor();
		        if (y == 0) throw new Exception();
		        x /= y;
		    } else {
		    	return x;
		    }
		}
    }

	/**
	 * A "(" starts a nested expression that must close with ")"; anything else must be a number. A
	 * sign before "(" is not accepted: in "-(2)", number finds "(" where it needs a digit.
	 */
	static double factor() throws Exception {
		double d;
		if (ch == '(') {
			//ちょっと変わったことするよ
			readCh();
			d = expression();
			if (ch != ')') throw new Exception();
			readCh();
		} else { //数字だったら計算するよ
			d = number();
		}
		return d;
	}
	//数値
	static double number() throws Exception {
		double x;
		int t = '+';//とりあえずプラスとして持っとくよ
		// At most one sign is taken before the digits. "+5" and "-5" parse, while "--5" at the
		// start fails because the second "-" is not a digit.
		if (ch == '+' || ch == '-') {
			t = ch;//数値の前の+or-をもってくよ
			readCh();
		}
		if (!Character.isDigit(ch)) throw new Exception();
		// The integer part builds up one digit at a time: for "42", x goes 4, then 4*10+2 = 42.
		x = ch - '0';
		// 末尾の文字を読んだ後はreadCh()で進まないため、先に終端を判定する
		while (oStr.length() != pos) {
			readCh();//次見てる
			// A "(" right after digits, as in "2(3)", is refused here. The calculate key's
			// pre-check only catches a digit after ")".
			if (ch == '(') {
				throw new Exception();//カッコが続くことはない
			}
			if (!Character.isDigit(ch)) break;
			x = x * 10 + ch - '0';
		}
		// Fraction digits add d/10, d/100 and so on, so "1.25" gives 1 + 0.2 + 0.05. A point with
		// no digits after it, as in "3.", leaves the value 3.
		if (ch == '.') {
			double dec = 1;
			while (true) {
				readCh();
				if (Character.isDigit(ch)) {
					dec /= 10;//小数点以下
					x += (ch - '0') * dec;
					// oStr ends with the end mark "=", so a digit is never its last character and
					// the loop reads on until a non-digit.
					if (oStr.length() != pos) continue;
				}
				// Rounds the value half-up to nine decimal places, so digits past the ninth count
				// only through rounding: "1.0000000004" becomes 1.0.
				x = new BigDecimal(String.valueOf(x)).setScale(9, BigDecimal.ROUND_HALF_UP).doubleValue();
				break;
			}
		}
		// A "%" directly after a number divides it by 100 before the sign is applied: "50%" is 0.5
		// and "-50%" is -0.5. A "%" after ")" is never read, so "(50)%" fails the end check.
		if (ch == '%') {
			readCh();
			x /= 100;
		}
		// The sign kept in t is applied last, to the whole value, including any fraction and
		// percent.
		return t == '+' ? x : -x;
	}
}
