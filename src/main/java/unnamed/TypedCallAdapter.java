/*
 * Serves as both a Retrofit CallAdapter and a Gson ObjectConstructor. As an adapter, it enqueues
 * the call asynchronously and returns a CallFuture paired with a CallFutureCallback, both tagged 0
 * for kind 0 and 1 for any other kind. responseType reports the stored type for every kind.
 */
package unnamed;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

import retrofit2.Call;
import retrofit2.CallAdapter;

public final class TypedCallAdapter implements CallAdapter, ObjectConstructor {
    public final int kind;
    public final Type type;

    public TypedCallAdapter(int i, Type type) {
        this.kind = i;
        this.type = type;
    }

    @Override
    public final Object adapt(Call call) {
        switch (this.kind) {
            case 0:
                CallFuture future = new CallFuture(call, 0);
                call.enqueue(new CallFutureCallback(future, 0));
                return future;
            default:
                CallFuture pendingFuture = new CallFuture(call, 1);
                call.enqueue(new CallFutureCallback(pendingFuture, 1));
                return pendingFuture;
        }
    }

    /**
     * Builds an empty EnumSet from the first type argument; for example, EnumSet<Color> gives
     * noneOf(Color.class). A raw type, or an argument that is not a Class, throws JsonIOException.
     */
    @Override
    public final Object construct() {
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }
        Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (type2 instanceof Class) {
            return EnumSet.noneOf((Class) type2);
        }
        throw new JsonIOException("Invalid EnumSet type: " + type.toString());
    }

    @Override
    public final Type responseType() {
        switch (this.kind) {
            case 0:
                return this.type;
            default:
                return this.type;
        }
    }
}
