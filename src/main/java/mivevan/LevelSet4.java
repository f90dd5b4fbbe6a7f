package mivevan;

// Levels 61-80: their layouts stand in LevelBoard
public final class LevelSet4 {
}
