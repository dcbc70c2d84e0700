package com.melretor.mframework.adapter;

/**
 * 列表项的控件持有者：子类的 public 控件字段由 LazyAdapter 按与字段同名的 id 填入
 */
public class BaseViewHolder {
}
