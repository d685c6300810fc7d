// Stand-in for the server's response envelope class of the outside library (no registry here serves it): only the members this module calls.
package retrofit2;

public class Resp<T> {
    public int code;
    public String message;
    public T data;

    public Resp(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
