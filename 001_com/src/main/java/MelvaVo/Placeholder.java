package MelvaVo;

class Placeholder {
}
