/*
 * Only the code string of the getmyCourseSave response is read back.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 提交课程评价
 */
public class CommentBean {

    private String code;

    public String getCode() {
        return code;
    }
}
