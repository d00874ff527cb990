// Stand-in for the host platform's TypesContainer, written from this project's calls.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypesContainer {
    private static final Map<String, Object> SINGLETONS = new ConcurrentHashMap<>();

    private TypesContainer() {
    }

    public static Class<?> getOrRegister(String className) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = TypesContainer.class.getClassLoader();
        }
        try {
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getOrRegisterSingletonInstance(String className) {
        Object instance = SINGLETONS.get(className);
        if (instance == null) {
            try {
                instance = getOrRegister(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            Object previous = SINGLETONS.putIfAbsent(className, instance);
            if (previous != null) {
                instance = previous;
            }
        }
        return instance;
    }
}
