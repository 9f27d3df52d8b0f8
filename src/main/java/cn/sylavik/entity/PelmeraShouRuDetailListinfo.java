package cn.sylavik.entity;

/**
 * 收入详情明细实体
 */
public class PelmeraShouRuDetailListinfo {
}
