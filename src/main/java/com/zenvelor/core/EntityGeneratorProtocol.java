package com.zenvelor.core;

import com.zenvelor.core.other.CodeMessageException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named factories: a module registers a generator under a name (e.g. "SimpleRecorder") and the
 * recorder asks for an entity by that name, passing the constructor data.
 */
public class EntityGeneratorProtocol {

    private static final ConcurrentHashMap<String, EntityGenerator> GENERATORS = new ConcurrentHashMap<>();

    public interface EntityGenerator {
        <ENTITY> ENTITY generateEntity(Object[] datas) throws Exception;

        <RESULT> RESULT invokeStaticMethod(String methodName, Object[] datas) throws Exception;
    }

    public static void registerGenerator(String name, EntityGenerator generator) {
        GENERATORS.put(name, generator);
    }

    public static EntityGenerator getGenerator(String name) {
        return name == null ? null : GENERATORS.get(name);
    }

    /**
     * Fails with 0x810111 when nothing is registered under the name.
     */
    public static <T> T generateEntity(String name, Object... datas) throws Exception {
        EntityGenerator generator = getGenerator(name);
        if (generator == null) {
            throw new CodeMessageException(8454417, "未注册：" + name);
        }
        return generator.generateEntity(datas);
    }
}
