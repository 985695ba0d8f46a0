#version 330 core

// One direction of a separable blur whose radius grows with fog distance, read from depth.
// The second (vertical) pass also mixes in the tint by the same fog amount.

uniform sampler2D uColor;
uniform sampler2D uDepth;
uniform vec2 uDirection;
uniform float uBlurRadius;
uniform mat4 uInverseProjection;
uniform bool uInverseProjectionValid;
uniform float uNear;
uniform float uFar;
uniform float uFogStart;
uniform float uFogEnd;
uniform vec3 uTint;
uniform float uTintStrength;

out vec4 fragColor;

const int TAPS = 12;

// 0 before fog start, 1 past fog end, by the distance from the eye to the pixel's surface.
float fogAmount(ivec2 pixel) {
    float depth = texelFetch(uDepth, pixel, 0).r;
    float ndcDepth = depth * 2.0 - 1.0;
    float eyeDistance;
    if (uInverseProjectionValid) {
        vec2 uv = (vec2(pixel) + 0.5) / vec2(textureSize(uDepth, 0));
        vec4 view = uInverseProjection * vec4(uv * 2.0 - 1.0, ndcDepth, 1.0);
        eyeDistance = length(view.xyz / view.w);
    } else {
        eyeDistance = 2.0 * uNear * uFar / (uFar + uNear - ndcDepth * (uFar - uNear));
    }
    return smoothstep(uFogStart, max(uFogEnd, uFogStart + 0.001), eyeDistance);
}

void main() {
    ivec2 pixel = ivec2(gl_FragCoord.xy);
    ivec2 last = textureSize(uColor, 0) - 1;
    float fog = fogAmount(pixel);
    float radius = uBlurRadius * fog;
    vec4 center = texelFetch(uColor, pixel, 0);
    vec3 sum = center.rgb;
    float weightSum = 1.0;
    if (radius >= 1.0) {
        float sigma = radius * 0.5;
        float stepPx = max(1.0, radius / float(TAPS));
        for (int i = 1; i <= TAPS; i++) {
            float offset = float(i) * stepPx;
            if (offset > radius) {
                break;
            }
            float gauss = exp(-0.5 * offset * offset / (sigma * sigma));
            for (int side = -1; side <= 1; side += 2) {
                ivec2 tap = clamp(pixel + ivec2(round(uDirection * offset * float(side))), ivec2(0), last);
                // Near, unfogged surfaces add little, so sharp foreground does not bleed into the haze.
                float weight = gauss * fogAmount(tap);
                sum += texelFetch(uColor, tap, 0).rgb * weight;
                weightSum += weight;
            }
        }
    }
    vec3 color = mix(sum / weightSum, uTint, clamp(uTintStrength * fog, 0.0, 1.0));
    fragColor = vec4(color, center.a);
}
