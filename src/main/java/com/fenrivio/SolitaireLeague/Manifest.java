/*
 * Holds the package's C2D_MESSAGE permission name, used for GCM messages.
 */
package com.fenrivio.SolitaireLeague;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.fenrivio.SolitaireLeague.permission.C2D_MESSAGE";
  }
}
