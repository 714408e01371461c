/*
 * Reports whether social sign-in and the following profile fetch both succeeded.
 */
package com.belreria.toureazy.main.useraccounts;

public interface ProfileCreateCallback {
   void onProfileCreated(boolean success);
}
