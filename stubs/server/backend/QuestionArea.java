/*
 * 后端替身服务器：答题接口 trainController/...（题库、每日/每周/每月答题与挑战答题、答题记录、练习、
 * 模拟考试、错题与统计）。题库在 stubs/data/questions.json（选项 opts 依次为 A、B、C…，answer 为正确选项的字母）；
 * 各用户的答题记录、错题、考试成绩与练习进度存在本区内存中。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class QuestionArea {

    /** 答题类型 0每日 1每周 2每月 3挑战：名称、题数（答题页按 5、5、15 题记录；挑战为整个题库）、积分类型 */
    static final String[] ANSWER_TYPE = {"每日答题", "每周答题", "每月答题", "挑战答题"};
    static final int[] QUIZ_SIZE = {5, 5, 15, Integer.MAX_VALUE};
    static final int[] POINT_TYPE = {6, 10, 7, 8};
    /** 题型 1单选 2多选 3判断 在考试题目中的写法 */
    static final String[] EXAM_TYPE = {"", "SINGLE", "MULTIPLE", "JUDGE"};

    private final List<JsonObject> banks = new ArrayList<>();
    /** 用户 id → 答题记录（新的在前） */
    private final Map<Integer, List<JsonObject>> answerRecords = new HashMap<>();
    /** "用户 id/题库 id" → 错题 id（按记下的先后） */
    private final Map<String, Set<Integer>> errorRecords = new HashMap<>();
    /** "用户 id/题库 id" → 各次考试的 {总分, 正确率} */
    private final Map<String, List<double[]>> examScores = new HashMap<>();
    /** "用户 id/题库 id" → 练习做过的题数 */
    private final Map<String, Integer> practised = new HashMap<>();

    private QuestionArea() {
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) throws IOException {
        QuestionArea area = new QuestionArea();
        for (JsonElement bank : Store.load("questions.json").getAsJsonArray()) {
            area.banks.add(bank.getAsJsonObject());
        }
        routes.put("trainController/userAnswerNum", area::userAnswerNum);
        routes.put("trainController/QuesAnswer", area::quesAnswer);
        routes.put("trainController/saveAnswerRecord", area::saveAnswerRecord);
        routes.put("trainController/historyChallengeAnswer", area::historyChallengeAnswer);
        routes.put("trainController/getAnswerRecord", request -> area.records(request.user()));
        routes.put("trainController/title", area::title);
        routes.put("trainController/examScoreStatistics", area::examScoreStatistics);
        routes.put("trainController/practic", area::practic);
        routes.put("trainController/questionsNum", area::questionsNum);
        routes.put("trainController/questions", area::questions);
        routes.put("trainController/saveErrorRecord", area::saveErrorRecord);
        routes.put("trainController/saveExamScore", area::saveExamScore);
        routes.put("trainController/errorRecords", area::errorRecords);
        routes.put("trainController/deleteErrorRecordv", area::deleteErrorRecord);
    }

    //答题数（各次记录的题数之和）与总积分
    private Object userAnswerNum(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        int answered = 0;
        for (JsonObject record : records(user)) {
            answered += record.get("answerCounts").getAsInt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("userAnswerNum", answered);
        data.addProperty("point", user.get("point").getAsInt());
        return data;
    }

    //某日的题：每日、每周、每月答题在同一天、同一周、同一月内对所有人相同；挑战答题每次重新打乱一个题库
    private Object quesAnswer(Api.Request request) throws Api.Fail {
        request.user();
        int type = answerType(request.getInt("answerType"));
        LocalDate date;
        try {
            date = LocalDate.parse(request.get("answerDate"));
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Api.Fail("99999", "参数错误：answerDate");
        }
        String period = type == 0 ? date.toString() : type == 1
                ? date.get(IsoFields.WEEK_BASED_YEAR) + "W" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                : YearMonth.from(date).toString();
        Random random = type == 3 ? new Random() : new Random(period.hashCode() * 4L + type);
        List<JsonObject> fit = new ArrayList<>();
        for (JsonObject bank : banks) {
            if (type == 3 || bank.getAsJsonArray("questions").size() >= QUIZ_SIZE[type]) {
                fit.add(bank);
            }
        }
        if (fit.isEmpty()) {
            throw new Api.Fail("99999", "题库题目不足");
        }
        JsonObject bank = fit.get(random.nextInt(fit.size()));
        List<JsonObject> drawn = questionsOf(bank, 0);
        Collections.shuffle(drawn, random);
        JsonArray quesData = new JsonArray();
        for (JsonObject question : drawn.subList(0, Math.min(drawn.size(), QUIZ_SIZE[type]))) {
            JsonObject item = new JsonObject();
            item.addProperty("content", question.get("content").getAsString());
            item.addProperty("quesType", question.get("type").getAsInt());
            item.add("opts", options(question, "content", "isRightAnswer", 1, 0));
            quesData.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("quesLibId", bank.get("id").getAsInt());
        data.add("quesData", quesData);
        return data;
    }

    //记下一次答题；所得积分即 iPointUser/addPoint 为它加的分：答对数，不超过当日该类型余下的上限
    private Object saveAnswerRecord(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        int type = answerType(request.getInt("userAnswerType"));
        int answerCounts = request.getInt("answerCounts");
        int rightCounts = request.getInt("rightCounts");
        if (rightCounts < 0 || answerCounts < rightCounts) {
            throw new Api.Fail("99999", "答题数错误");
        }
        List<JsonObject> records = records(user);
        String today = LocalDate.now().toString();
        int earned = 0;
        for (JsonObject record : records) {
            if (record.get("userAnswerType").getAsInt() == type && record.get("answerTime").getAsString().startsWith(today)) {
                earned += record.get("points").getAsInt();
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("userAnswerType", type);
        record.addProperty("answerType", ANSWER_TYPE[type]);
        record.addProperty("quesLibId", request.getInt("quesLibId"));
        record.addProperty("answerCounts", answerCounts);
        record.addProperty("rightCounts", rightCounts);
        record.addProperty("answerTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        record.addProperty("points", Math.max(0, Math.min(rightCounts,
                PointArea.DAILY_CAP.get(POINT_TYPE[type]) - earned)));
        records.add(0, record);
        return true;
    }

    //该类型答题历史最高答对数
    private Object historyChallengeAnswer(Api.Request request) throws Api.Fail {
        int type = answerType(request.getInt("answerType"));
        int best = 0;
        for (JsonObject record : records(request.user())) {
            if (record.get("userAnswerType").getAsInt() == type) {
                best = Math.max(best, record.get("rightCounts").getAsInt());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("historyChallengeAnswer", best);
        return data;
    }

    //考试题库列表
    private Object title(Api.Request request) throws Api.Fail {
        request.user();
        JsonArray list = new JsonArray();
        for (JsonObject bank : banks) {
            JsonObject item = bank.deepCopy();
            item.remove("questions");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("spquestionlist", list);
        return data;
    }

    //由用户的记录算出：错题数、考试次数、及格率与平均正确率（百分数，保留一位小数）、练习做过的题数
    private Object examScoreStatistics(Api.Request request) throws Api.Fail {
        String key = key(request, "quesLibId");
        JsonObject bank = bank(request.getInt("quesLibId"));
        List<double[]> exams = examScores.getOrDefault(key, Collections.emptyList());
        int passed = 0;
        double correct = 0;
        for (double[] exam : exams) {
            passed += exam[0] >= bank.get("passScore").getAsInt() ? 1 : 0;
            correct += exam[1];
        }
        JsonObject data = new JsonObject();
        data.addProperty("errorRecordNum", errorRecords.getOrDefault(key, Collections.emptySet()).size());
        data.addProperty("examNum", exams.size());
        data.addProperty("passRate", exams.isEmpty() ? 0 : Math.round(passed * 1000.0 / exams.size()) / 10.0);
        data.addProperty("correctRate", exams.isEmpty() ? 0 : Math.round(correct * 10 / exams.size()) / 10.0);
        data.addProperty("userExerciseExamNum", practised.getOrDefault(key, 0));
        return data;
    }

    //练习：整个题库
    private Object practic(Api.Request request) throws Api.Fail {
        request.user();
        JsonArray list = new JsonArray();
        for (JsonObject question : questionsOf(bank(request.getInt("id")), 0)) {
            JsonObject item = new JsonObject();
            item.addProperty("questionsid", question.get("id").getAsInt());
            item.addProperty("questype", question.get("type").getAsInt());
            item.addProperty("ques", question.get("content").getAsString());
            JsonArray options = options(question, "answer", "correctAnswer", "YES", "NO");
            for (int i = 0; i < options.size(); i++) {
                options.get(i).getAsJsonObject().addProperty("answerid", optionId(question, i));
            }
            item.add("options", options);
            list.add(item);
        }
        return list;
    }

    //练习进度：加上本次做过的题数（离开时前进为正、退回为负），在 0 与题库题数之间
    private Object questionsNum(Api.Request request) throws Api.Fail {
        String key = key(request, "quesLibId");
        int size = bank(request.getInt("quesLibId")).getAsJsonArray("questions").size();
        int done = practised.getOrDefault(key, 0) + request.getInt("userExerciseQuesNum");
        practised.put(key, Math.max(0, Math.min(size, done)));
        return practised.get(key);
    }

    //模拟考试：按题库的单选、多选、判断题数各随机抽题，依次排列
    private Object questions(Api.Request request) throws Api.Fail {
        request.user();
        JsonObject bank = bank(request.getInt("id"));
        String[] counts = {"", "singleCount", "multipleCount", "judgeCount"};
        JsonArray list = new JsonArray();
        Random random = new Random();
        for (int type = 1; type <= 3; type++) {
            List<JsonObject> drawn = questionsOf(bank, type);
            Collections.shuffle(drawn, random);
            for (JsonObject question : drawn.subList(0, Math.min(drawn.size(), bank.get(counts[type]).getAsInt()))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", question.get("id").getAsInt());
                item.addProperty("quesLibId", bank.get("id").getAsInt());
                item.addProperty("content", question.get("content").getAsString());
                item.addProperty("quesType", EXAM_TYPE[type]);
                JsonArray options = options(question, "content", "isRightAnswer", "YES", "NO");
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).getAsJsonObject().addProperty("id", optionId(question, i));
                }
                item.add("quesOptDtos", options);
                list.add(item);
            }
        }
        JsonObject ques = new JsonObject();
        ques.add("ques", list);
        JsonObject data = new JsonObject();
        data.add("ques", ques);
        return data;
    }

    //记下考试的错题：errorRecords 为 {"quesLibId":..,"errorQues":[{"questionId":..,..}]}
    private Object saveErrorRecord(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        JsonObject errors;
        try {
            errors = JsonParser.parseString(request.get("errorRecords")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Api.Fail("99999", "参数错误：errorRecords");
        }
        JsonObject bank = bank(errors.get("quesLibId").getAsInt());
        Set<Integer> wrong = errorRecords.computeIfAbsent(user.get("id").getAsInt() + "/" + bank.get("id").getAsInt(),
                k -> new LinkedHashSet<>());
        for (JsonElement item : errors.getAsJsonArray("errorQues")) {
            int questionId = item.getAsJsonObject().get("questionId").getAsInt();
            if (question(bank, questionId) == null) {
                throw new Api.Fail("99999", "题目不存在：" + questionId);
            }
            wrong.add(questionId);
        }
        return true;
    }

    //记下考试成绩
    private Object saveExamScore(Api.Request request) throws Api.Fail {
        String key = key(request, "quesLibId");
        bank(request.getInt("quesLibId"));
        try {
            examScores.computeIfAbsent(key, k -> new ArrayList<>()).add(new double[]{
                    Double.parseDouble(request.get("totalScore")), Double.parseDouble(request.get("correctRate"))});
        } catch (NumberFormatException | NullPointerException e) {
            throw new Api.Fail("99999", "参数错误：totalScore、correctRate");
        }
        return true;
    }

    //用户在该题库的错题
    private Object errorRecords(Api.Request request) throws Api.Fail {
        JsonObject bank = bank(request.getInt("quesLibId"));
        JsonArray list = new JsonArray();
        for (int questionId : errorRecords.getOrDefault(key(request, "quesLibId"), Collections.emptySet())) {
            JsonObject question = question(bank, questionId);
            JsonObject item = new JsonObject();
            item.addProperty("questionId", questionId);
            item.addProperty("content", question.get("content").getAsString());
            item.addProperty("quesType", question.get("type").getAsInt());
            item.add("opts", options(question, "content", "isRightAnswer", 1, 0));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("errorRecords", list);
        return data;
    }

    //删去一道错题；data 为是否删去
    private Object deleteErrorRecord(Api.Request request) throws Api.Fail {
        Set<Integer> wrong = errorRecords.get(key(request, "quesLibId"));
        return wrong != null && wrong.remove(request.getInt("questionId"));
    }

    private List<JsonObject> records(JsonObject user) {
        return answerRecords.computeIfAbsent(user.get("id").getAsInt(), id -> new ArrayList<>());
    }

    private static int answerType(int type) throws Api.Fail {
        if (type < 0 || type >= ANSWER_TYPE.length) {
            throw new Api.Fail("99999", "答题类型错误");
        }
        return type;
    }

    //"用户 id/题库 id"
    private static String key(Api.Request request, String bankParam) throws Api.Fail {
        return request.user().get("id").getAsInt() + "/" + request.getInt(bankParam);
    }

    private JsonObject bank(int id) throws Api.Fail {
        for (JsonObject bank : banks) {
            if (bank.get("id").getAsInt() == id) {
                return bank;
            }
        }
        throw new Api.Fail("99999", "题库不存在");
    }

    //题库中某题型的题（type 为 0 时全部）
    private static List<JsonObject> questionsOf(JsonObject bank, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement question : bank.getAsJsonArray("questions")) {
            if (type == 0 || question.getAsJsonObject().get("type").getAsInt() == type) {
                list.add(question.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject question(JsonObject bank, int id) {
        for (JsonObject question : questionsOf(bank, 0)) {
            if (question.get("id").getAsInt() == id) {
                return question;
            }
        }
        return null;
    }

    //选项 id：题目 id × 10 + 序号
    private static int optionId(JsonObject question, int index) {
        return question.get("id").getAsInt() * 10 + index;
    }

    //选项列表：{文字字段: 选项, 对错字段: 是/否}
    private static JsonArray options(JsonObject question, String textName, String rightName, Object yes, Object no) {
        JsonArray options = new JsonArray();
        JsonArray texts = question.getAsJsonArray("opts");
        String answer = question.get("answer").getAsString();
        for (int i = 0; i < texts.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty(textName, texts.get(i).getAsString());
            option.add(rightName, Api.GSON.toJsonTree(answer.indexOf('A' + i) >= 0 ? yes : no));
            options.add(option);
        }
        return options;
    }
}
