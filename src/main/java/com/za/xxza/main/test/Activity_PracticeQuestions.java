/*
 * Runs a practice session over one question library for the logged-in user. It loads the library's
 * questions and options from a local SQLite cache, and only when the cache has none for this
 * library and user, fetches them through Retrofit, stores them and reads them back. addQuestion
 * rebuilds the per-option YES/NO selection state from stored user answers and resumes after the
 * last question that has any chosen option. loadQuestion and addAnswerItem render the current
 * question, and each option click updates the in-memory state and the Option table together.
 * Leaving through the back image or the back key reports how far the position moved during the
 * visit, then finishes.
 */
package com.za.xxza.main.test;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.DB_Practice;
import com.za.xxza.bean.PracticeQuestions;
import com.za.xxza.bean.PracticeQuestions.DataBean;
import com.za.xxza.bean.PracticeQuestionsNumber;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_PracticeQuestions extends AppCompatActivity {

    /**
     * Created lazily by whichever of getDataFromDB, saveToDBpractice or updateDB runs first.
     */
    private PracticeDBHelper databaseHelper; //数据库
    private ImageView mImgBack;
    private TextView mTvTitle;
    private TextView mTvTotal;//总共条数
    private TextView mTvCompcount;
    private TextView mTvContent;
    private TextView mTvType;
    private Button mBtNext;
    private Button mBtPref;
    private LinearLayout mLinRightCount;

    private Button mBtPause;
    private LinearLayout mLinWrongCount;
    /**
     * One inner list per question, in the same order as db_practiceData, holding "YES" or "NO" for
     * each option in option order; rebuilt from stored answers in addQuestion.
     */
    private ArrayList<ArrayList<String>> userTotalAnswerList=new ArrayList<>();//总用户选择的答案
    private LinearLayout   mLinContent;
    /**
     * 1-based index of the displayed question; subtract 1 to index db_practiceData or
     * userTotalAnswerList. Static, so it is shared by every instance of this activity and is set
     * again by addQuestion.
     */
    private static int questionPosition=1;
    private int mTvComptest;
    /**
     * Questions in the order the cache returns them, sorted by the Question "id" column.
     */
    private List<DB_Practice> db_practiceData;
    private Button mBtPush;
    /**
     * Library id from the "id" intent extra, defaulting to 0; it filters every cache query and is
     * sent with both server requests.
     */
    private int spLibID;
    /**
     * Letter labels indexed by option position, covering option indexes 0 to 10.
     */
    private static String[] answertips={"A", "B", "C", "D", "E","F","G","H","I","J","K"};
    /**
     * Set during the check step to the index of the last correct option.
     */
    private int titleSelect=0;
    private TextView tv_theanswer;
    /**
     * Index of the option clicked most recently on the current question. loadQuestion resets it to
     * 0, and the check step draws the result icon on this option's button.
     */
    private int usertitleSelect=0;
    /**
     * Position at which this visit started; submitQuestionsProgress subtracts it from
     * questionPosition.
     */
    private static  int startPosition=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intiView must run before getPracticeQuestions, because loading questions writes into the
        // views it binds and reads spLibID, which it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__practice_questions);
        StatusBarCompat.compat(this, this.getResources().getColor(R.color.red));
        intiView();
        getPracticeQuestions();

    }

    /**
     * Binds the views, hides controls not used in practice mode, reads the intent extras and wires
     * the back image.
     */
    private void intiView(){
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvCompcount= (TextView) findViewById(R.id.tv_compcount);
        mLinRightCount = (LinearLayout) findViewById(R.id.lin_rightcount);
        mLinWrongCount = (LinearLayout) findViewById(R.id.lin_wrongcount);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvContent= (TextView) findViewById(R.id.tv_content);
        mLinContent = (LinearLayout) findViewById(R.id.lin_content);
        mBtPause = (Button) findViewById(R.id.bt_pause);
        mBtNext = (Button) findViewById(R.id.bt_next);
        mBtPref = (Button) findViewById(R.id.bt_pref);
        mBtPush = (Button) findViewById(R.id.bt_push);
        tv_theanswer= (TextView) findViewById(R.id.tv_theanswer);

        mBtPause.setVisibility(View.GONE);
        mBtPush.setVisibility(View.GONE);
        mLinRightCount.setVisibility(View.GONE);
        mLinWrongCount.setVisibility(View.GONE);
        // The next button starts in the confirm ("确定") step and stays invisible until an option is
        // clicked.
        mBtNext.setText("确定");
        mBtNext.setVisibility(View.INVISIBLE);

        Intent intent=getIntent();
        // Must be read before getPracticeQuestions, whose cache query and request both use
        // spLibID.
        spLibID=intent.getIntExtra("id",0);
        mTvComptest=intent.getIntExtra("mTvComptest",0);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports progress before closing, the same way the back key does in onKeyDown.
                submitQuestionsProgress();//保存进度
                finish();
            }
        });
    }
    /**
     * Uses the cache first and goes to the network only when the cache has no rows for this
     * library and user. Both paths end in addQuestion.
     */
    public void  getPracticeQuestions(){
//      从数据库获取数据

        List<DB_Practice> list_DBPractice=getDataFromDB();
        // An empty result means this library has not been stored yet for this user.
        if (list_DBPractice.size()!=0){
            db_practiceData= list_DBPractice;
            addQuestion();
            return;
        }


//        retrofit方式
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.practiceQuestions(Constant.token,Constant.loginUser.getId(),spLibID).enqueue(new Callback<PracticeQuestions>() {
            @Override
            public void onResponse(Call<PracticeQuestions> call, Response<PracticeQuestions> response) {

                if (response.body()==null){
                    Util.tip(getApplicationContext(),getString(R.string.error_nodata));
                    return;
                }
                PracticeQuestions body=response.body();
                // When dataIsUnused returns true for the HTTP code and the body's own code, the
                // response is dropped without loading anything.
                if (Util_Retrofit.dataIsUnused(response.code(),response.body().getCode(),Activity_PracticeQuestions.this)) {
                    return;
                }
                if (body.getData()==null){
                    Util.tip(Activity_PracticeQuestions.this,getString(R.string.error_nodata));
                    return;
                }
                List<DataBean> list_data=body.getData();
                if (list_data==null){
                    Util.tip(Activity_PracticeQuestions.this,getString(R.string.error_nodata));
                    return;
                }
                // The converted list is stored and then read back, so db_practiceData has the
                // cache's order and form, just as it would on a cached load.
                db_practiceData=getDB_PracticeData(list_data);
//                    存入数据库
                saveToDBpractice(db_practiceData);
                db_practiceData=getDataFromDB();
                addQuestion();

            }

            @Override
            public void onFailure(Call<PracticeQuestions> call, Throwable t) {
                // On failure only a tip is shown; no questions are loaded and the screen stays
                // empty.
                Util.tip(getApplicationContext(),"网络连接失败");
            }
        });

    }

    /**
     * Reads the Question rows for spLibID and the current user, ordered by the "id" column. For
     * each row it runs a second query for that question's Option rows, filtered by question,
     * library and user. An empty or null cursor leaves the list empty, which getPracticeQuestions
     * treats as "not cached".
     */
    private    ArrayList<DB_Practice> getDataFromDB(){
        if (databaseHelper==null){
            databaseHelper = new PracticeDBHelper(this);
        }
        ArrayList<DB_Practice>   list_DBPractice= new ArrayList<DB_Practice>();

        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        // Ordering by "id" restores server order, because saveToDBpractice writes each question's
        // list index into that column.
        Cursor cursor_question = database.query("Question", null, "questionsLibid=? and userId=?",new String[]{spLibID+"",Constant.loginUser.getId()+""},null,null,"id");

        if (cursor_question == null || cursor_question.getCount() == 0) {//数据库没有
        }else {
            int count = cursor_question.getCount();
            for (int i = 0; i < count; i++) {

                cursor_question.moveToPosition(i);
                DB_Practice db_practice=new DB_Practice();
                int questionsLibid=cursor_question.getInt(cursor_question.getColumnIndex("questionsLibid"));
                int questionsid=cursor_question.getInt(cursor_question.getColumnIndex("questionsid"));
                String ques=cursor_question.getString(cursor_question.getColumnIndex("ques"));
                int questype=cursor_question.getInt(cursor_question.getColumnIndex("questype"));
                db_practice.setQuestionsLibid(questionsLibid);
                db_practice.setQuestionsid(questionsid);
                db_practice.setQuestype(questype);
                db_practice.setQues(ques);

                ArrayList<DB_Practice.Options> list_options=new ArrayList<DB_Practice.Options>();
                // This query has no ORDER BY, so nothing in the query fixes the option order.
                Cursor cursor_option=database.query("Option",null,"questionsid=? and questionsLibid=? and userId=?",new String[]{questionsid+"",spLibID+"",Constant.loginUser.getId()+""},null,null,null);
                if(cursor_option!=null&&cursor_option.getCount()>0){
                    int opcount = cursor_option.getCount();
                   for( int a=0;a<opcount;a++) {
                   cursor_option.moveToPosition(a);

                    DB_Practice.Options  options=new DB_Practice.Options();
                    int answerid=cursor_option.getInt(cursor_option.getColumnIndex("answerid"));
                    String answer=cursor_option.getString(cursor_option.getColumnIndex("answer"));
                    String rightAnswer=cursor_option.getString(cursor_option.getColumnIndex("rightAnswer"));
                    String userAnswer=cursor_option.getString(cursor_option.getColumnIndex("userAnswer"));
                    int opQuesId=cursor_option.getInt(cursor_option.getColumnIndex("questionsid"));

                    options.setQuestionsid(opQuesId);
                    options.setAnswerid(answerid);
                    options.setAnswer(answer);
                    // The booleans were stored through ContentValues as 1 or 0, so reading them as
                    // strings gives "1" for true.
                    options.setRightAnswer(rightAnswer.equals("1"));
                    options.setUserAnswer(userAnswer.equals("1"));
                    list_options.add(options);
                    }
                }
                cursor_option.close();
                db_practice.setOptions(list_options);
                list_DBPractice.add(db_practice);
            }

        }
        cursor_question.close();

      return list_DBPractice;
    }

//    存入数据库
    private void saveToDBpractice(List<DB_Practice> db_practiceData){
        if (databaseHelper == null) {
            databaseHelper = new PracticeDBHelper(this);
        }
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        for (int i = 0; i < db_practiceData.size(); i++) {
            DB_Practice db_practice=db_practiceData.get(i);
            List<DB_Practice.Options> options=db_practice.getOptions();
            for (int a=0;a<options.size();a++){
                DB_Practice.Options option=options.get(a);
                ContentValues contentValues=new ContentValues();
                contentValues.put("questionsid",option.getQuestionsid());
                contentValues.put("answerid", option.getAnswerid());
                contentValues.put("answer",option.getAnswer());
                contentValues.put("userId",Constant.loginUser.getId());
                contentValues.put("questionsLibid", db_practice.getQuestionsLibid());
                contentValues.put("rightAnswer",option.getRightAnswer());
                Log.e("是否为正确答案",a+"-----------------"+option.getRightAnswer());
                // A freshly fetched library has no selections, so addQuestion will start at
                // question 1.
                contentValues.put("userAnswer",false);

                database.insert("Option", "insert error", contentValues);
                contentValues.clear();
            }
            ContentValues contentValuesquestion = new ContentValues();
            // The list index becomes the sort key that getDataFromDB orders by.
            contentValuesquestion.put("id",i);
            contentValuesquestion.put("questionsLibid",db_practice.getQuestionsLibid());
            contentValuesquestion.put("questionsid", db_practice.getQuestionsid());
            contentValuesquestion.put("ques", db_practice.getQues());
            contentValuesquestion.put("questype", db_practice.getQuestype());
            contentValuesquestion.put("userId",Constant.loginUser.getId());
            database.insert("Question","insert error", contentValuesquestion);
            contentValuesquestion.clear();
        }
        database.close();
    }

//    把服务器获取的数据转为Db
    private List<DB_Practice> getDB_PracticeData(List<DataBean> list_data){
        List<DB_Practice> list_db_practice=new ArrayList<>();

        for (int i = 0; i < list_data.size(); i++) {
            DataBean dataBean=list_data.get(i);
            DB_Practice db_Practice=new DB_Practice();
            db_Practice.setQuestionsLibid(spLibID);//题库ID
            db_Practice.setQuestionsid(dataBean.getQuestionsid());//题目ID
            db_Practice.setQuestype(dataBean.getQuestype());//题目类型
            db_Practice.setQues(dataBean.getQues());//题目内容
            List<DataBean.OptionsBean> options=dataBean.getOptions();
            List<DB_Practice.Options> list_options=new ArrayList<>();
            for (int a =0;a<options.size();a++) {
                DataBean.OptionsBean optionsBean = options.get(a);
                DB_Practice.Options db_option=new DB_Practice.Options();
                db_option.setQuestionsid(dataBean.getQuestionsid());//题目ID
                db_option.setAnswerid(optionsBean.getAnswerid());//答案ID
                db_option.setAnswer(optionsBean.getAnswer());//答案
                // An option counts as correct only when the server value is exactly "YES".
                db_option.setRightAnswer(optionsBean.getCorrectAnswer().equals("YES"));
                db_option.setUserAnswer(false);
                list_options.add(db_option);
            }
            db_Practice.setOptions(list_options);
            list_db_practice.add(db_Practice);
        }
        return list_db_practice;
    }

//    更新选择答案
    private  void updateDB(int quespos,int optionpos,String rightAnswer){
        if (databaseHelper == null) {
            databaseHelper = new PracticeDBHelper(this);
        }
        DB_Practice db_practice=db_practiceData.get(quespos);
        int questionsid=db_practice.getQuestionsid();
        List<DB_Practice.Options> options=db_practice.getOptions();
        DB_Practice.Options option=options.get(optionpos);
        option.setUserAnswer(rightAnswer.equals("YES"));

        SQLiteDatabase dbupDate = databaseHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("userAnswer",option.getUserAnswer());
        contentValues.put("answer",option.getAnswer());
        contentValues.put("answerid",option.getAnswerid());
        contentValues.put("questionsid",questionsid);
        contentValues.put("userId",Constant.loginUser.getId());
        contentValues.put("questionsLibid", db_practice.getQuestionsLibid());
        contentValues.put("rightAnswer",option.getRightAnswer());

        // The row is matched on question id, answer id, user and library. The same answer id in
        // another library or for another user is therefore left untouched.
        dbupDate.update("Option",contentValues,"questionsid=? and answerid=? and userId=? and questionsLibid=?",new String[]{questionsid+"",option.getAnswerid()+"",Constant.loginUser.getId()+"",db_practice.getQuestionsLibid()+""});

        contentValues.clear();

        dbupDate.close();

    }

    /**
     * Needs db_practiceData to be set. It rebuilds the selection state, picks the resume position,
     * renders that question and wires the navigation buttons.
     */
    private void addQuestion(){
        //        装载数据，判断是否做过该题，有没有选择答案
        if (db_practiceData.size()==0){
            Util.tip(this,"题库中没有题目");
            finish();
            return;
        }
        userTotalAnswerList=new ArrayList<>();
        for (int i = 0; i < db_practiceData.size(); i++) {
            ArrayList<String> subnum=new ArrayList<>();
            for (int a = 0; a < db_practiceData.get(i).getOptions().size(); a++) {
                subnum.add(db_practiceData.get(i).getOptions().get(a).getUserAnswer()?"YES":"NO");
            }
            userTotalAnswerList.add(subnum);
        }
        // With a single question there is nowhere to move, so both navigation buttons are hidden.
        if (db_practiceData.size()==1){
            mBtNext.setVisibility(View.GONE);
            mBtPref.setVisibility(View.GONE);
        }


        // Becomes the 1-based number of the last question that has at least one chosen option, or
        // stays 0 if none does.
        int maxQuestion=0;

        for (int quetion=0;quetion<db_practiceData.size();quetion++){
            DB_Practice db_practice=db_practiceData.get(quetion);
            List<DB_Practice.Options> options=db_practice.getOptions();
            for (int option=0;option<options.size();option++){
                DB_Practice.Options option1=options.get(option);
                if (option1.getUserAnswer()){
                    maxQuestion = quetion+1;
                }
            }
        }

        // Resume right after the last answered question. For example, with 10 questions where the
        // last answered one is question 4, the session starts at 5. If question 10 is answered,
        // the 11 that results is clamped back to 10 below.
        if (maxQuestion==0) {
            questionPosition = 1;
        }else {
            questionPosition=maxQuestion+1;
        }

        if (questionPosition>db_practiceData.size()){
            questionPosition=db_practiceData.size();
        }
        // Records where this visit began, so that submitQuestionsProgress can measure the
        // movement.
        startPosition=questionPosition;//开始做题的位置
        if (db_practiceData.size()>0){
            loadQuestion();

            loadButtonListener();
        }
    }


    /**
     * Renders the question at questionPosition: title, counters, text, type label and option rows.
     * The type label set here decides single or multiple choice in the click handlers.
     */
    private void loadQuestion(){
        mTvTitle.setText("第"+questionPosition+"题");
        mTvTotal.setText("/"+db_practiceData.size());
        mTvCompcount.setText(questionPosition+"");
        usertitleSelect=0;
        Log.e("tester","第======="+questionPosition);
        Log.e("tester","总=====" +db_practiceData.size());
        DB_Practice db_practice=db_practiceData.get(questionPosition-1);
        String content=db_practice.getQues();
        // The four ideographic spaces indent the first line of the question text.
        mTvContent.setText("　　　　"+content);
        //添加题目答案
        int quesType=db_practice.getQuestype();
        // Type 2 shows the multiple-choice label and type 3 the true/false label. Type 1 and any
        // other value show the single-choice label.
        mTvType.setText("单选题");
        if(quesType==1){
            mTvType.setText("单选题");
        }
        if(quesType==2){
            mTvType.setText("多选题");
        }
        if(quesType==3){
            mTvType.setText("判断题");
        }
        List<DB_Practice.Options>options=db_practice.getOptions();
        addAnswerItem(options,mLinContent);
    }

    /**
     * Clears the container and inflates one row per option, labelled with its letter. Options
     * already marked "YES" in userTotalAnswerList are drawn selected, so earlier answers reappear
     * when the user revisits a question.
     */
    private  void addAnswerItem(List<DB_Practice.Options>options,LinearLayout mLinContent){
        mLinContent.removeAllViews();
        int size = options.size();
        for (int i = 0; i < size; i++) {
            final int finalI = i;
            LinearLayout  view=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.item_choose,null);
            final Button mBtChoose=(Button)view.findViewById(R.id.bt_choose);
            TextView mTvChoose=(TextView)view.findViewById(R.id.tv_choose);
            mBtChoose.setText(answertips[i]);
            mTvChoose.setText(options.get(i).getAnswer());
            // Indexed by questionPosition-1, so this must run after questionPosition points at the
            // question whose options are passed in.
            if (userTotalAnswerList.get(questionPosition-1).get(i).equals("YES")){
                mBtChoose.setBackground(getResources().getDrawable(R.drawable.shape_roundred15));
                mBtChoose.setTextColor(Color.rgb(255, 255, 255));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Drawable checkDrawable = getResources().getDrawable(R.drawable.shape_roundred15);
                    final Drawable unCheckDrawable = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    // Clicking an unselected option selects it. Unless the displayed type is
                    // multiple choice, every option in the view, in memory and in the table is
                    // cleared first. Clicking a selected option clears just that option. With four
                    // single-choice options, one click therefore issues five updateDB calls.
                    if (userTotalAnswerList.get(questionPosition-1).get(finalI).equals("NO")){
                        if (!mTvType.getText().toString().equals("多选题")) {
                            int size = mLinContent.getChildCount();
                            for (int a = 0; a < size; a++) {
                                View item= mLinContent.getChildAt(a);
                                Button bt=(Button)item.findViewById(R.id.bt_choose);
                                bt.setBackground(unCheckDrawable);
                                bt.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition-1).set(a,"NO");
                                updateDB(questionPosition-1,a,"NO");

                            }
                        }
                        mBtChoose.setBackground(checkDrawable);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition-1).set(finalI,"YES");
                        updateDB(questionPosition-1,finalI,"YES");
                        // Records the clicked option even when it was deselected; the check step
                        // draws its result icon here.
                        usertitleSelect=finalI;
                    }else {
                        mBtChoose.setBackground(unCheckDrawable);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition-1).set(finalI,"NO");
                        updateDB(questionPosition-1,finalI,"NO");
                        usertitleSelect=finalI;
                    }
                    // Any click returns the next button to the confirm step and makes it visible.
                    mBtNext.setText("确定");
                    mBtNext.setVisibility(View.VISIBLE);
                }
            });
            // The Button handles its own touches, so the row's listener does not see them; this
            // repeats the row's toggle logic for clicks on the letter button.
            mBtChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Drawable checkDrawable = getResources().getDrawable(R.drawable.shape_roundred15);
                    final Drawable unCheckDrawable = getResources().getDrawable(R.drawable.shape_roundwhite15);
                    if (userTotalAnswerList.get(questionPosition-1).get(finalI).equals("NO")){
                        if (!mTvType.getText().toString().equals("多选题")) {
                            int size = mLinContent.getChildCount();
                            for (int a = 0; a < size; a++) {
                                View item= mLinContent.getChildAt(a);
                                Button bt=(Button)item.findViewById(R.id.bt_choose);
                                bt.setBackground(unCheckDrawable);
                                bt.setTextColor(Color.rgb(33, 33, 33));
                                userTotalAnswerList.get(questionPosition-1).set(a,"NO");
                                updateDB(questionPosition-1,a,"NO");

                            }
                        }
                        mBtChoose.setBackground(checkDrawable);
                        mBtChoose.setTextColor(Color.rgb(255, 255, 255));
                        userTotalAnswerList.get(questionPosition-1).set(finalI,"YES");
                        updateDB(questionPosition-1,finalI,"YES");

                        usertitleSelect=finalI;
                    }else {
                        mBtChoose.setBackground(unCheckDrawable);
                        mBtChoose.setTextColor(Color.rgb(33, 33, 33));
                        userTotalAnswerList.get(questionPosition-1).set(finalI,"NO");
                        updateDB(questionPosition-1,finalI,"NO");
                        usertitleSelect=finalI;
                    }
                    mBtNext.setText("确定");
                    mBtNext.setVisibility(View.VISIBLE);
                }
            });
            LinearLayout.LayoutParams  layoutParamsView =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves a 30-pixel gap below each option row.
            layoutParamsView.setMargins(0, 0, 0, 30);
            view.setLayoutParams(layoutParamsView);
            mLinContent.addView(view);
        }
    }

    /**
     * The next button alternates between two steps based on its own text: "确定" checks the current
     * answer, and "下一题" moves to the following question.
     */
    private void loadButtonListener(){

        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last question with the answer already checked, the session counts as
                // finished and nothing else happens.
                if (questionPosition==db_practiceData.size()&&!mBtNext.getText().toString().equals("确定")){
                    Util.tip(Activity_PracticeQuestions.this,"您已经完成作答。");
                    return;
                }
               if (questionPosition<=db_practiceData.size()){

                   // On the second-to-last question a tip is shown about finishing.
                   if (questionPosition==db_practiceData.size()-1){
                       Util.tip(Activity_PracticeQuestions.this,"再次点击下一题完成作答。");
                   }

                final Drawable  rightDrawable=getResources().getDrawable(R.mipmap.icon_right);
                 final  Drawable wrongDrawable=getResources().getDrawable(R.mipmap.icon_wrong);
                 // Check step. The correct letters are collected in option order, and the answer
                 // is right only if every option's chosen state equals its correctness. For
                 // example, if A and C are correct and only A is chosen, option C mismatches, so
                 // the result is wrong and the tip reads "AC".
                 if (mBtNext.getText().toString().equals("确定")){
                     DB_Practice db_practice=db_practiceData.get(questionPosition-1);
                     List<DB_Practice.Options> options=db_practice.getOptions();
                     String tip="";
                     boolean right=true;//每个选项的选择都与正确答案相同才算答对
                     for (int y = 0; y <options.size() ; y++) {
                         if (options.get(y).getRightAnswer()){//是否为正确答案
                             titleSelect=y;
                             tip+=answertips[y];
                         }
                         right&=options.get(y).getRightAnswer().equals(options.get(y).getUserAnswer());
                     }
                     // The result icon replaces the letter on the most recently clicked option,
                     // which is the first option if none was clicked since loading.
                     View view= mLinContent.getChildAt(usertitleSelect);
                     Button bt=(Button)view.findViewById(R.id.bt_choose);
                     bt.setText("");
                    if (right){
                        bt.setBackground(rightDrawable);
                    }else {
                        bt.setBackground(wrongDrawable);
                    }
                     tv_theanswer.setText("本题正确答案为"+tip);
                     mBtNext.setText("下一题");
                 }else {
                     // Advance step: move forward, render the new question, clear the shown answer
                     // and hide the button until an option is clicked.
                     questionPosition=questionPosition+1;
                     loadQuestion();
                     tv_theanswer.setText("");
                     mBtNext.setText("确定");
                     mBtNext.setVisibility(View.INVISIBLE);
                 }

               }else {
                   Util.tip(Activity_PracticeQuestions.this,"没有下一题了");
               }
            }
        });

        // Going back is refused while the right-count row is visible. Otherwise it stops at
        // question 1. Only the answer text is cleared, so mBtNext keeps its current text and
        // visibility.
        mBtPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (mLinRightCount.getVisibility()==View.VISIBLE){
                Util.tip(Activity_PracticeQuestions.this,"您已经完成作答，不可以再继续回顾上一题了。");
                return;
            }
               if (questionPosition==1){
                   Util.tip(Activity_PracticeQuestions.this,"没有上一题了");
               }else {
                   questionPosition=questionPosition-1;
                   loadQuestion();
                   tv_theanswer.setText("");
               }
            }
        });
    }

    /**
     * Sends the number of positions moved during this visit: questionPosition minus startPosition.
     * For example, starting at 5 and leaving on 8 sends 3, and moving back below the start gives a
     * negative number. subNumber is only logged.
     */
    public void  submitQuestionsProgress(){
        int subNumber=startPosition-questionPosition;
        Log.e("tester","总数====="+questionPosition);
        Log.e("tester","做过的====="+startPosition);
        Log.e("tester","回退的题======"+subNumber);
        int doQuestions=questionPosition-startPosition;
        Log.e("tester","做了====="+doQuestions);
        Http_Request request= Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The response is ignored in both callbacks, and callers finish the activity right after
        // this enqueue.
        request.practiceQuestionsNumber(Constant.token,Constant.loginUser.getId(),spLibID,doQuestions).enqueue(new Callback<PracticeQuestionsNumber>() {
            @Override
            public void onResponse(Call<PracticeQuestionsNumber> call, Response<PracticeQuestionsNumber> response) {
            }

            @Override
            public void onFailure(Call<PracticeQuestionsNumber> call, Throwable t) {
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                submitQuestionsProgress();
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
