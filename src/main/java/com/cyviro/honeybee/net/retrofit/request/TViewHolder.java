package com.cyviro.honeybee.net.retrofit.request;

/**
 * 列表条目的 ViewHolder 基类（TAdapterDelegate 按位置给出其子类）
 */
public class TViewHolder {
}
