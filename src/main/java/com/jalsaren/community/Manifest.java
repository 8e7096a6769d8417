package com.jalsaren.community;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the app manifest; change the permission there, not here.
     */
    public static final String push="cn.bmob.permission.push";
  }
}
