package com.za.xxza.bean;

// 提交练习题个数，回复不读
public class PracticeQuestionsNumber {
}
