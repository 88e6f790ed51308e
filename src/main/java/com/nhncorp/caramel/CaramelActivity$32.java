package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

class CaramelActivity$32
  implements HSPCore.HSPLoginCB
{
  public void onLogin(HSPResult result, boolean isPlayable)
  {
    // The own-profile load runs only when a debug level other than NONE is set.
    if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
    {
      ArrayList<Long> memberNos = new ArrayList<Long>();
      memberNos.add(Long.valueOf(HSPCore.getInstance().getMemberNo()));
      HSPProfile.loadProfiles(memberNos, new CaramelActivity$32$1(this));
    }
    // The prefix marks this message as the login result; the final digit is 1 when the user is
    // public, else 0.
    UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "##$$!!!!!" + (CaramelActivity._userPublic ? "1" : "0"));
  }
}
