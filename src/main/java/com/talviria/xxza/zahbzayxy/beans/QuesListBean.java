/*
 * A mutable question record: a long mId, five ints (biaoJi, quesLibId, diffType, id, quesType) and
 * the text fields parsing, content and opts. The only constructor needs all nine values, after
 * which each field has its own getter and setter. Nothing here ties one field to another.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 题目缓存（greenDAO 表 QUES_LIST_BEAN）
 */
public class QuesListBean {

    private long mId;
    private int biaoJi;
    private int quesLibId;
    private int diffType;
    private int id;
    private String parsing;
    private String content;
    private int quesType;
    private String opts;

    /**
     * Parameter order is mId, biaoJi, quesLibId, diffType, id, parsing, content, quesType, opts.
     * Four ints and two Strings sit next to each other, so swapping two of them compiles without
     * notice.
     */
    public QuesListBean(long mId, int biaoJi, int quesLibId, int diffType, int id, String parsing,
                        String content, int quesType, String opts) {
        this.mId = mId;
        this.biaoJi = biaoJi;
        this.quesLibId = quesLibId;
        this.diffType = diffType;
        this.id = id;
        this.parsing = parsing;
        this.content = content;
        this.quesType = quesType;
        this.opts = opts;
    }

    /**
     * mId is a long kept apart from the int id; setting one leaves the other unchanged.
     */
    public long getMId() {
        return mId;
    }

    public void setMId(long mId) {
        this.mId = mId;
    }

    public int getBiaoJi() {
        return biaoJi;
    }

    public void setBiaoJi(int biaoJi) {
        this.biaoJi = biaoJi;
    }

    public int getQuesLibId() {
        return quesLibId;
    }

    public void setQuesLibId(int quesLibId) {
        this.quesLibId = quesLibId;
    }

    public int getDiffType() {
        return diffType;
    }

    public void setDiffType(int diffType) {
        this.diffType = diffType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParsing() {
        return parsing;
    }

    public void setParsing(String parsing) {
        this.parsing = parsing;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getQuesType() {
        return quesType;
    }

    public void setQuesType(int quesType) {
        this.quesType = quesType;
    }

    /**
     * opts is held as one string, so any split into separate options happens outside this class.
     */
    public String getOpts() {
        return opts;
    }

    public void setOpts(String opts) {
        this.opts = opts;
    }
}
