#version 430 core

// Drawn with additive ONE/ONE blending, so the colour written is the light the spark adds.

in vec2 vLocal;
in vec3 vColor;
in float vEmissive;
in float vFade;
in float vSeed;

uniform float uEllipseRadius;
uniform float uGlowIntensity;
uniform float uHdrIntensity;
uniform float uTime;

out vec4 fragColor;

void main() {
    // The quad maps to a unit circle, which the long, thin streak stretches into an ellipse.
    vec2 p = vec2(vLocal.x, vLocal.y * 2.0 - 1.0);
    float d = length(p);
    if (d >= 1.0) {
        discard;
    }
    // A hot core inside the ellipse radius, and a softer glow out to the edge.
    float core = 1.0 - smoothstep(0.0, uEllipseRadius, d);
    float glow = (1.0 - d) * (1.0 - d) * uGlowIntensity;
    // Brightest at the head, dimmer toward the tail.
    float taper = 1.0 - 0.8 * vLocal.y;
    // uTime is in ticks; the seed gives each spark its own phase.
    float flicker = 0.85 + 0.15 * sin(uTime * 1.7 + vSeed * 6.2831853);
    vec3 light = vColor * (core * (0.5 + vEmissive) + glow * vEmissive) * taper * flicker * vFade * uHdrIntensity;
    fragColor = vec4(light, max(light.r, max(light.g, light.b)));
}
