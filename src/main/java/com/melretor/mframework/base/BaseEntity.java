package com.melretor.mframework.base;

import java.io.Serializable;

/**
 * 实体类的基类
 */
public class BaseEntity implements Serializable {
}
