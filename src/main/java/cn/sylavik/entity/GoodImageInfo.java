package cn.sylavik.entity;

/**
 * Has no fields, so an instance carries no data.
 */
public class GoodImageInfo {
}
