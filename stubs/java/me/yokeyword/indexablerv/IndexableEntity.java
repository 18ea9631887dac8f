/*
 * Stand-in for the indexablerv library (not served): a RecyclerView list of entries grouped under
 * the first letter of their index field, A-Z then "#".
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
