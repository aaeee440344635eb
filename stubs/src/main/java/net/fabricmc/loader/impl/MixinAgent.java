/*
 * Stand-in for Fabric Loader's launcher: a java agent that boots the real Mixin engine with a
 * small service of its own, adds the mixin configs that fabric.mod.json lists and transforms the
 * game's classes (net/minecraft/) as they load.
 */
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    static IMixinTransformer transformer;
    private static final java.util.List<String> mixinPackages = new java.util.ArrayList<>();

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        // one process holds the client and its integrated server, as a single-player game does
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : FabricLoaderImpl.INSTANCE.getMixinConfigs()) {
            Mixins.addConfiguration(config);
            // the mixins' own synthetic classes (switch maps and such) go through Mixin too, as in the game
            try (var in = ClassLoader.getSystemResourceAsStream(config)) {
                if (in != null) mixinPackages.add(com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in)).getAsJsonObject().get("package").getAsString().replace('.', '/') + "/");
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                // Only game classes and the mixins' packages pass through Mixin, while Fabric's
                // loader also sends other mod classes through it.
                if (name == null || transformer == null || !name.startsWith("net/minecraft/") && mixinPackages.stream().noneMatch(name::startsWith)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    if (out != bytes) addGeneratedClasses(inst, name, out);
                    return out;
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }

    /**
     * Classes that Mixin made for the target (a mixin's nested classes, renamed Target$Inner$id)
     * cannot be found by the class loader: as Fabric's loader asks Mixin to generate them, they are
     * generated here and put in a jar on the class path.
     */
    private static void addGeneratedClasses(Instrumentation inst, String target, byte[] bytes) {
        java.util.Set<String> names = new java.util.TreeSet<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(target) + "\\$[\\w$]+")
                .matcher(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1));
        while (m.find()) if (ClassLoader.getSystemResource(m.group() + ".class") == null) names.add(m.group());
        if (names.isEmpty()) return;
        try {
            java.io.File jar = java.io.File.createTempFile("mixin-generated", ".jar");
            jar.deleteOnExit();
            boolean any = false;
            try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar))) {
                for (String n : names) {
                    byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), n.replace('/', '.'));
                    if (generated == null) continue;
                    out.putNextEntry(new java.util.jar.JarEntry(n + ".class"));
                    out.write(generated);
                    any = true;
                }
            }
            if (any) inst.appendToSystemClassLoaderSearch(new java.util.jar.JarFile(jar));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
