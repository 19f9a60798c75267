/*
 * Starts a city lookup by calling getLocationCity on a new LocationTools built from the given
 * context and callback.
 */
package cn.torretia.newmymvpkotlin.tool

import android.content.Context
import cn.torretia.newmymvpkotlin.data.LocationInterface

class CompassTool {

      fun  getLocation(context: Context, locationInterface: LocationInterface){
          val locationTools = LocationTools(context,locationInterface)
          locationTools.getLocationCity()
      }
}
