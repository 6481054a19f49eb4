package cn.raltero.uhome.module.bbs.model;

/** A page of the questions asked about a pictorial (QuizItems). */
public class PictorialPageResult extends PageResult {
}
