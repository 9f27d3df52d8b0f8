/*
 * Serializable type with no fields; its serialVersionUID is fixed at 1.
 */
package cn.sylavik.entity;

import java.io.Serializable;

public class ServiceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
