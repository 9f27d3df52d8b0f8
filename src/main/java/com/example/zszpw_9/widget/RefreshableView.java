/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.example.zszpw_9.widget;

public class RefreshableView{
}
