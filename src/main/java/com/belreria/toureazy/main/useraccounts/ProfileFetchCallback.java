/*
 * Reports whether the traveller profile was fetched and saved to the session.
 */
package com.belreria.toureazy.main.useraccounts;

public interface ProfileFetchCallback {
   void onProfileFetched(boolean success);
}
