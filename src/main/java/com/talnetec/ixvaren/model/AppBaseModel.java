package com.talnetec.ixvaren.model;

/**
 * 可分享的应用（只作为 Intent 参数传递）
 */
public class AppBaseModel extends BaseModel {
}
