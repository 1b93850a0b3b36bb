package cn.drabefen.beautychat.bean.event;

/**
 * 筛选条件变化: mSort 为新的排序/筛选值("a" 或 "b")。
 */
public class FilterNewAuthorBean {
    public String mSort;

    public FilterNewAuthorBean(String sort) {
        this.mSort = sort;
    }
}
