package cn.raltero.uhome.module.bbs.model;

/** A page of the pictorials (PictorialItems). */
public class PictorialPage extends PageResult {
}
