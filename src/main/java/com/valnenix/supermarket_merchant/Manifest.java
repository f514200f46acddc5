/*
 * Holds one custom permission name as a string constant for use in code.
 */
package com.valnenix.supermarket_merchant;

public  final class Manifest {
      public  static final class permission {
        public static final String JPUSH_MESSAGE = "com.valnenix.supermarket_merchant.permission.JPUSH_MESSAGE";
      }
    }
