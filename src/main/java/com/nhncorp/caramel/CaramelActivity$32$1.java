package com.nhncorp.caramel;

import android.util.Log;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

/**
 * Debug callback that only logs the loaded profiles after login.
 */
class CaramelActivity$32$1 implements HSPProfile.HSPLoadProfilesCB
{
  CaramelActivity$32$1(CaramelActivity$32 outer)
  {
  }

  public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result)
  {
    Log.i("Caramel", "userPublicChanged," + profiles);
  }
}
