package cn.raltero.uhome.module.bbs.model;

/** A page of the neighbours' questions of one type (QuizItems). */
public class HelpPageResult extends PageResult {
}
