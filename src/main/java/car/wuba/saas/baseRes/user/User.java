package car.wuba.saas.baseRes.user;

/**
 * The signed-in user as the car.wuba.saas kit's http clients see it: the PPU ticket, uid, vip flag
 * and phone number they put in the request cookie. Empty until a sign-in fills it.
 */
public class User {

    private static final User INSTANCE = new User();

    private String ppu;
    private long uid;
    private boolean vip;
    private String phoneNumber;

    public static User getInstance() {
        return INSTANCE;
    }

    public String getPPU() {
        return ppu;
    }

    public long getUid() {
        return uid;
    }

    public boolean isVip() {
        return vip;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
