// Stand-in for the login module's sign-in (outside this project): stores the signed-in doctor as that module does.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;

public final class SignIn {
    // DoctorInLogin's field names, each followed by the server record's key it comes from
    private static final String[] FIELDS = {"doctorId", "doctorId", "userId", "userId", "custom_name", "name", "sex", "sex",
            "type", "type", "hospital", "hospital", "hospitalId", "hospitalId", "deptId", "deptId", "deptName", "deptName",
            "head_image", "headImage", "doctorDetail", "doctorDetail", "telphone", "phone"};

    /** Signs in the doctor with that userId, as the login module would after a successful sign-in. */
    public static void signIn(BackendServer server, String userId) {
        JsonObject record = server.user(userId);
        JsonObject doctor = new JsonObject();
        for (int i = 0; i < FIELDS.length; i += 2) {
            doctor.add(FIELDS[i], record.get(FIELDS[i + 1]));
        }
        doctor.addProperty("profTitle", server.titleLabel(record.get("title").getAsString()));
        Utils.saveLoginDoctor(new Gson().fromJson(doctor, DoctorInLogin.class));
    }
}
