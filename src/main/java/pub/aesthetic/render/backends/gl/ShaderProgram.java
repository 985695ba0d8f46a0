/*
 * Builds a GL program from two classpath shader sources and wraps its name for use and deletion.
 * Both sources are read before any GL object exists; each stage is compiled, the two are linked,
 * and the intermediate shader objects are deleted whatever the link result. The wrapper owns the
 * program until delete is called, and uses the GL context current at each call.
 */
package pub.aesthetic.render.backends.gl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * A linked GL program made from a vertex and a fragment shader on the classpath. Needs a current
 * GL context; a shader that fails to compile or link throws with GL's log, leaving nothing behind.
 */
@Environment(EnvType.CLIENT)
public final class ShaderProgram {
    /**
     * The GL program name. It is nonzero and successfully linked for every instance, since only
     * fromResources constructs one.
     */
    private final int program;

    private ShaderProgram(int program) {
        this.program = program;
    }

    /**
     * Paths are plain classpath resource paths, such as
     * {@code assets/baltikavisuals/shaders/sparks/sparks.vert}.
     */
    public static ShaderProgram fromResources(String vertexPath, String fragmentPath) {
        // A missing or unreadable resource throws here, before any GL object has been created.
        String vertexSource = readResource(vertexPath);
        String fragmentSource = readResource(fragmentPath);
        int vertexShader = compile(GL20.GL_VERTEX_SHADER, vertexSource, vertexPath);
        int fragmentShader;
        // If the fragment shader fails, the already compiled vertex shader is deleted before the
        // exception is rethrown, so no shader object is left over.
        try {
            fragmentShader = compile(GL20.GL_FRAGMENT_SHADER, fragmentSource, fragmentPath);
        } catch (RuntimeException e) {
            GL20.glDeleteShader(vertexShader);
            throw e;
        }
        int program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vertexShader);
        GL20.glAttachShader(program, fragmentShader);
        GL20.glLinkProgram(program);
        // The linked program keeps its own copy, so the shader objects can go either way.
        GL20.glDetachShader(program, vertexShader);
        GL20.glDetachShader(program, fragmentShader);
        GL20.glDeleteShader(vertexShader);
        GL20.glDeleteShader(fragmentShader);
        // The link status is checked after the shaders are deleted. The log belongs to the program
        // object, so it can still be read here.
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetProgramInfoLog(program);
            GL20.glDeleteProgram(program);
            throw new IllegalStateException("Linking " + vertexPath + " and " + fragmentPath + " failed: " + log);
        }
        return new ShaderProgram(program);
    }

    /**
     * Returns -1 for a uniform the program does not use; GL ignores uploads to -1.
     */
    public int getUniformLocation(String name) {
        return GL20.glGetUniformLocation(program, name);
    }

    public void use() {
        GL20.glUseProgram(program);
    }

    /**
     * Afterwards the stored name no longer refers to a valid program, so use must not be called
     * again.
     */
    public void delete() {
        GL20.glDeleteProgram(program);
    }

    private static int compile(int type, String source, String path) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        // A failed shader is deleted before throwing, so the caller only has to clean up shaders
        // that compiled.
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException("Compiling " + path + " failed: " + log);
        }
        return shader;
    }

    private static String readResource(String path) {
        // ClassLoader resource paths take no leading slash, so the path is resolved from the
        // classpath root.
        try (InputStream in = ShaderProgram.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Shader resource not found: " + path);
            }
            // Shader sources are decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read errors surface as an unchecked exception, so fromResources declares no checked
            // exceptions.
            throw new UncheckedIOException("Could not read shader " + path, e);
        }
    }
}
