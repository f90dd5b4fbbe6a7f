package mivevan;

// Levels 81-100: their layouts stand in LevelBoard
public final class LevelSet5 {
}
