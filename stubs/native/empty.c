/* Stand-in for the app's native libraries (campus, stlport_shared, crypto.so, ssl.so, ESD, UPNS),
   which can't be had: the build makes an empty shared library under each name so that the code's
   System.loadLibrary calls succeed. */
void campus_native_stand_in(void) {}
