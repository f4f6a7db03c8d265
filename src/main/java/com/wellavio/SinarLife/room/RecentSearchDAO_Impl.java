/*
 * Implements the empty recent-search DAO, which has no queries and needs no type converters.
 */
package com.wellavio.SinarLife.room;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentSearchDAO_Impl implements RecentSearchDAO {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
