package i2;

/** Stand-in for the Google Mobile Ads request: the ad service is not rebuilt, a request holds nothing. */
public class a_2 {
    public static class a_3 {
        public a_2 c() {
            return new a_2();
        }
    }
}
